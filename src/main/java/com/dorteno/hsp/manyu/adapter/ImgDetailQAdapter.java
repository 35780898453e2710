/*
 * Shows a list of image URLs. Each row loads its URL with Glide, uses the URL as the view's
 * transition name and reports taps on the image as child clicks.
 */
package com.dorteno.hsp.manyu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;

import com.bumptech.glide.Glide;

/**
 * RecyclerView的Adapter
 */
public class ImgDetailQAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImgDetailQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.item_image);
        Glide.with(helper.itemView).load(item).placeholder(R.mipmap.img_ip_default).error(R.mipmap.img_ip_default).into(imageView);
        // The URL serves as the shared-element transition name, so two rows with the same URL get
        // the same name.
        imageView.setTransitionName(item);
        helper.addOnClickListener(R.id.item_image);
    }
}
