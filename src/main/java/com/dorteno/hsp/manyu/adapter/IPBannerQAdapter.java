/*
 * Binds IPBean banner pages: Glide loads the banner image, using the banner default image both
 * while loading and on failure, and the title is set as text.
 */
package com.dorteno.hsp.manyu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.entry.IPBean;

import com.bumptech.glide.Glide;

public class IPBannerQAdapter extends BaseQuickAdapter<IPBean, BaseViewHolder> {

    public IPBannerQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, IPBean item) {
        Glide.with(helper.itemView).load(item.getBannerimage()).placeholder(R.mipmap.img_ip_banner_default).error(R.mipmap.img_ip_banner_default).into(((ImageView) helper.getView(R.id.item_image)));
        helper.setText(R.id.item_title, item.getTitle());
    }
}
