/*
 * Binds SearchBean information results. Glide loads the information image with the search default
 * as placeholder and error image, then the title and click count are set, the count being turned
 * into text by string concatenation.
 */
package com.dorteno.hsp.manyu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.entry.SearchBean;

import com.bumptech.glide.Glide;

public class SearchInfoQAdapter extends BaseQuickAdapter<SearchBean, BaseViewHolder> {


    public SearchInfoQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchBean item) {
        Glide.with(helper.itemView).load(item.getInformationimage()).placeholder(R.mipmap.img_search_info_default).error(R.mipmap.img_search_info_default).into(((ImageView) helper.getView(R.id.item_image)));
        helper.setText(R.id.item_title, item.getTitle());
        helper.setText(R.id.item_click, item.getClick()+"");
    }
}
