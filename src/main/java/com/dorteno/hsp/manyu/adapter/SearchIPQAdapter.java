package com.dorteno.hsp.manyu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.entry.SearchBean;

import java.util.List;

import com.bumptech.glide.Glide;

public class SearchIPQAdapter extends BaseQuickAdapter<SearchBean, BaseViewHolder> {


    public SearchIPQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchBean item) {
        Glide.with(helper.itemView).load(item.getVideolistimage()).placeholder(R.mipmap.img_ip_default).error(R.mipmap.img_ip_default).into(((ImageView) helper.getView(R.id.item_image)));
        helper.setText(R.id.item_title, item.getTitle());
        // The count is turned into a String, so setText does not read it as a resource id.
        helper.setText(R.id.item_click, item.getClick()+"");
        List<String> themes = item.getThemes();
        // Only the first theme is shown. With null or empty themes the theme view is hidden, as in
        // the layout, so a recycled row does not keep the previous item's theme.
        TextView textView = helper.getView(R.id.item_theme);
        if(themes!=null && !themes.isEmpty()){
            textView.setVisibility(View.VISIBLE);
            textView.setText(themes.get(0));
        }else{
            textView.setVisibility(View.GONE);
        }
    }
}
