package com.dorteno.hsp.manyu.ui.collect;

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
import com.dorteno.hsp.manyu.adapter.CollectRVQAdapter;
import com.dorteno.hsp.manyu.base.RefreshListFragment;
import com.dorteno.hsp.manyu.entry.IPBean;
import com.dorteno.hsp.manyu.viewmodel.CollectViewModel;

import unnamed.UserSession;

/**
 * 显示收藏数据的Fragment
 */
public class CollectDataFragment extends RefreshListFragment<IPBean> {
    public CollectViewModel viewModel;
    public RecyclerView recyclerView;

    public UserSession userSession;
    public int tabType;

    /**
     * The type is stored under "type" and read back in createContentView, so this is the only
     * supported way to build the fragment.
     */
    public static CollectDataFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        CollectDataFragment fragment = new CollectDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View owner = inflater.inflate(R.layout.fragment_collect_data, container, false);
        // Arguments are read without a null check, so the fragment must come from newInstance.
        tabType = getArguments().getInt("type");
        userSession = new UserSession(getContext());
        // The cast relies on the root of fragment_collect_data being the RecyclerView itself.
        recyclerView = (RecyclerView) owner;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        return owner;
    }

    @NonNull
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    @Override
    public BaseQuickAdapter<IPBean, BaseViewHolder> createAdapter() {
        BaseQuickAdapter<IPBean, BaseViewHolder> adapter = new CollectRVQAdapter(R.layout.recycler_item_collect);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            IPBean IPBean = adapter1.getItem(position);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            StringBuilder data = new StringBuilder("detail://manyu/");
            switch (tabType) {
                case 0:
                    data.append("cartoon?");
                    break;
                case 1:
                    data.append("comic?");
                    break;
            }
            data.append("id=");
            data.append(IPBean.getId());
            data.append("&inner=");
            data.append(true);

            intent.setData(Uri.parse(data.toString()));
            // The detail screen is started by whichever activity handles this URI, not by a class
            // reference.
            startActivity(intent);
        });
        return adapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment, so each tab gets its own instance, which
        // survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        viewModel.ipListResult().observe(this, dataObserver);
        // The observer is registered before onRefresh, so the first page's result reaches the
        // list.
        onRefresh();
    }

    @Override
    public void loadData(int page) {
        // The request is scoped by the login token and by tabType, and the page is passed
        // through unchanged.
        viewModel.requestIpList(userSession.getToken(), tabType, page);
    }
}
