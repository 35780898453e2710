/*
 * Splits a list of IPBean between a banner header and this list. setNewData sends items whose
 * themes are null or empty to the adapter of the BannerView at header child 0, and the rest to
 * this adapter. convert shows the list image, title, click count and first theme. The banner
 * header must be in place before setNewData is called.
 */
package com.dorteno.hsp.manyu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.customview.banner.BannerView;
import com.dorteno.hsp.manyu.entry.IPBean;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

/**
 * RecyclerView的Adapter
 */
public class IPRVQAdapter extends BaseQuickAdapter<IPBean, BaseViewHolder> {

    public IPRVQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, IPBean item) {
        Glide.with(helper.itemView).load(item.getVideolistimage()).placeholder(R.mipmap.img_ip_default).error(R.mipmap.img_ip_default).into(((ImageView) helper.getView(R.id.item_image)));
        helper.setText(R.id.item_title, item.getTitle());
        helper.setText(R.id.item_click, item.getClick()+"");
        List<String> themes = item.getThemes();
        // Items that reach this adapter through setNewData have at least one theme, so
        // themes.get(0) has an element for them.
        if(themes!=null){
            TextView textView = helper.getView(R.id.item_theme);
            textView.setVisibility(View.VISIBLE);
            textView.setText(themes.get(0));
        }
    }

    @Override
    public void setNewData(@Nullable List<IPBean> data) {
        BannerView bannerView = (BannerView) getHeaderLayout().getChildAt(0);
        if(data==null){
            ((BaseQuickAdapter)bannerView.getAdapter()).setNewData(null);
            super.setNewData(null);
            return;
        }
        List<IPBean> bannerDatas = new ArrayList<>();
        List<IPBean> rvDatas = new ArrayList<>();
        for(IPBean b:data){
            // Example: null themes go to the banner, an empty list goes to the banner, and a list
            // with one theme goes to the list.
            if(b.getThemes()==null||b.getThemes().isEmpty()){
                bannerDatas.add(b);
            }else{
                rvDatas.add(b);
            }
        }
        ((BaseQuickAdapter)bannerView.getAdapter()).setNewData(bannerDatas);
        super.setNewData(rvDatas);
    }

}
