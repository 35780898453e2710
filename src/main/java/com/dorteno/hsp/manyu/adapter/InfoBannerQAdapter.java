package com.dorteno.hsp.manyu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.entry.InformationBean;

import com.bumptech.glide.Glide;

/**
 * Banner page binder for InformationBean, showing the image and title only.
 */
public class InfoBannerQAdapter extends BaseQuickAdapter<InformationBean, BaseViewHolder> {

    public InfoBannerQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, InformationBean item) {
        Glide.with(helper.itemView).load(item.getInformationimage()).placeholder(2131492884).error(2131492884).into(((ImageView) helper.getView(2131230939)));
        helper.setText(2131230941, item.getTitle());
    }
}
