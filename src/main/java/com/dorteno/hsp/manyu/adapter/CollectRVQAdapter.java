package com.dorteno.hsp.manyu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.entry.IPBean;

import com.bumptech.glide.Glide;

/**
 * Binds collected IPBean items: banner image, title and creation time.
 */
public class CollectRVQAdapter extends BaseQuickAdapter<IPBean, BaseViewHolder> {


    public CollectRVQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, IPBean item) {
        // One drawable serves as both the loading placeholder and the fallback when loading fails.
        Glide.with(helper.itemView).load(item.getBannerimage()).placeholder(2131492875).error(2131492875).into(((ImageView) helper.getView(2131230939)));
        helper.setText(2131230935, item.getTitle());
        helper.setText(2131230936, item.getCreated_at());

    }
}
