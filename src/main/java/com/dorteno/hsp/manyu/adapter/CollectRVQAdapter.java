/*
 * Binds IPBean rows showing a Glide-loaded banner image, the title and the creation date text.
 */
package com.dorteno.hsp.manyu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.entry.IPBean;

import com.bumptech.glide.Glide;

public class CollectRVQAdapter extends BaseQuickAdapter<IPBean, BaseViewHolder> {


    public CollectRVQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, IPBean item) {
        // Using the same default image for placeholder and error keeps a recycled row from showing
        // the previous item's image while loading or on failure.
        Glide.with(helper.itemView).load(item.getBannerimage()).placeholder(R.mipmap.img_collect_default).error(R.mipmap.img_collect_default).into(((ImageView) helper.getView(R.id.item_image)));
        helper.setText(R.id.item_content, item.getTitle());
        helper.setText(R.id.item_date, item.getCreated_at());

    }
}
