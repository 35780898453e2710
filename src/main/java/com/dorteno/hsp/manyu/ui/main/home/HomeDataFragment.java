/*
 * Shows a vertical list of InformationBean entries under a banner header, and opens a detail
 * screen through a deep-link URI when a list row or a banner page is tapped. createContentView
 * sets the recyclerView field. createAdapter then uses that field as the banner's inflation
 * parent, so the view must exist before the adapter is built. onViewCreated gets the
 * fragment-scoped InformationViewModel, connects its list result to the inherited dataObserver,
 * and then calls onRefresh. Page loads go out through loadData to requestList.
 */
package com.dorteno.hsp.manyu.ui.main.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.adapter.HomeRVQAdapter;
import com.dorteno.hsp.manyu.adapter.InfoBannerQAdapter;
import com.dorteno.hsp.manyu.base.RefreshListFragment;
import com.dorteno.hsp.manyu.customview.banner.BannerView;
import com.dorteno.hsp.manyu.entry.InformationBean;
import com.dorteno.hsp.manyu.viewmodel.InformationViewModel;

public class HomeDataFragment extends RefreshListFragment<InformationBean> {

    public InformationViewModel viewModel;

    public RecyclerView recyclerView;

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_rv, container, false);
        // The cast requires the root of layout_rv to be a RecyclerView itself; a wrapping layout
        // would throw ClassCastException here.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        return view;
    }

    public final void openDetail(int id){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        StringBuilder builder = new StringBuilder();
        builder.append("detail://").append("manyu").append("/info")
                .append("?").append("id").append("=").append(id);
        intent.setData(Uri.parse(builder.toString()));
        startActivity(intent);
    }

    @NonNull
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    @Override
    public BaseQuickAdapter<InformationBean, BaseViewHolder> createAdapter() {
        BaseQuickAdapter<InformationBean, BaseViewHolder> adapter = new HomeRVQAdapter(R.layout.home_item_rv);

        // Passing the RecyclerView as parent with attachToRoot false gives the banner RecyclerView
        // layout params without adding it, because setHeaderView below places it.
        BannerView bannerView = (BannerView)LayoutInflater.from(getContext()).inflate(R.layout.info_banner, getRecyclerView(), false);
        BaseQuickAdapter<InformationBean, BaseViewHolder> bannerAdapter = new InfoBannerQAdapter(R.layout.info_banner_item);

        // Tapping a row and tapping a banner page lead to the same openDetail call; a position
        // that yields no bean is ignored.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            InformationBean bean = adapter1.getItem(position);
            if(bean != null){
                openDetail(bean.getId());
            }
        });

        bannerAdapter.setOnItemClickListener((adapter12, view, position) -> {
            InformationBean bean = adapter12.getItem(position);
            if(bean != null){
                openDetail(bean.getId());
            }
        });

        bannerView.setAdapter(bannerAdapter);

        adapter.setHeaderView(bannerView);

        return adapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(InformationViewModel.class);
        viewModel.listResult().observe(this, dataObserver);
        onRefresh();
    }

    @Override
    public void loadData(int page) {
        viewModel.requestList(page);
    }

}
