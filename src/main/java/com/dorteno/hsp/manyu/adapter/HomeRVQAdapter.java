/*
 * Feeds one mixed InformationBean list to two adapters. setNewData splits it: items with an empty
 * or null create time go to the banner held as the first header child, and the rest become this
 * list's rows. convert shows the image, the title and an optional digest for each row. The
 * BannerView must already be header child 0 when setNewData is called, since the method casts that
 * child.
 */
package com.dorteno.hsp.manyu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.customview.banner.BannerView;
import com.dorteno.hsp.manyu.entry.InformationBean;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class HomeRVQAdapter extends BaseQuickAdapter<InformationBean, BaseViewHolder> {

    public HomeRVQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, InformationBean item) {
        Glide.with(helper.itemView).load(item.getInformationimage()).placeholder(R.mipmap.img_info_item_default).error(R.mipmap.img_info_item_default).into(((ImageView) helper.getView(R.id.item_image)));
        helper.setText(R.id.item_title, item.getTitle());
        // An empty or null digest hides the digest view; a recycled row shows it again for a digest.
        if(TextUtils.isEmpty(item.getDigest())){
            helper.getView(R.id.item_content).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.item_content).setVisibility(View.VISIBLE);
            helper.setText(R.id.item_content, item.getDigest());
        }
    }

    @Override
    public void setNewData(@Nullable List<InformationBean> data) {
        BannerView bannerView = (BannerView) getHeaderLayout().getChildAt(0);
        // Null clears both the banner and the list instead of splitting.
        if(data==null){
            ((BaseQuickAdapter)bannerView.getAdapter()).setNewData(null);
            super.setNewData(null);
            return;
        }
        List<InformationBean> bannerDatas = new ArrayList<>();
        List<InformationBean> rvDatas = new ArrayList<>();
        // Example: items A (no create time), B (with one) and C (with one) give a banner of [A]
        // and rows [B, C]. Order within each part is kept.
        for(InformationBean b:data){
            if(TextUtils.isEmpty(b.getCreatetime())){
                bannerDatas.add(b);
            }else{
                rvDatas.add(b);
            }
        }
        ((BaseQuickAdapter)bannerView.getAdapter()).setNewData(bannerDatas);
        super.setNewData(rvDatas);
    }
}
