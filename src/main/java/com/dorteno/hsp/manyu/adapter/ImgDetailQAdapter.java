package com.dorteno.hsp.manyu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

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
        ImageView imageView = helper.getView(2131230939);
        Glide.with(helper.itemView).load(item).placeholder(2131492897).error(2131492897).into(imageView);
        // The image URL doubles as the shared-element transition name, so each URL should appear
        // once to match its target.
        imageView.setTransitionName(item);
        // Image taps are reported through the adapter's child-click listener.
        helper.addOnClickListener(2131230939);
    }
}
