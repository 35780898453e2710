/*
 * Binds InformationBean banner pages with the Glide-loaded information image and the title.
 */
package com.dorteno.hsp.manyu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.entry.InformationBean;

import com.bumptech.glide.Glide;

public class InfoBannerQAdapter extends BaseQuickAdapter<InformationBean, BaseViewHolder> {

    public InfoBannerQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, InformationBean item) {
        // The same default for placeholder and error keeps recycled pages from showing a previous
        // item's image.
        Glide.with(helper.itemView).load(item.getInformationimage()).placeholder(R.mipmap.img_info_banner_default).error(R.mipmap.img_info_banner_default).into(((ImageView) helper.getView(R.id.item_image)));
        helper.setText(R.id.item_title, item.getTitle());
    }
}
