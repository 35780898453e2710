package com.dorteno.hsp.manyu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.entry.IPBean;

import com.bumptech.glide.Glide;

/**
 * Banner page binder for IPBean, showing the banner image and title only.
 */
public class IPBannerQAdapter extends BaseQuickAdapter<IPBean, BaseViewHolder> {

    public IPBannerQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, IPBean item) {
        Glide.with(helper.itemView).load(item.getBannerimage()).placeholder(2131492895).error(2131492895).into(((ImageView) helper.getView(2131230939)));
        helper.setText(2131230941, item.getTitle());
    }
}
