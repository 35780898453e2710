/*
 * Lists search results for one of two search types, first as a default list and then, after a
 * keyword search, as paged keyword results. Both streams come from a SearchViewModel as LiveData.
 * Which one feeds the base class's dataObserver depends on whether initialResults and
 * keywordResults are still null. An empty-state view sits in the header until the first search
 * removes it. Tapping a row opens a detail link built from the row's id and the search type.
 */
package com.dorteno.hsp.manyu.ui.main.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.adapter.SearchIPQAdapter;
import com.dorteno.hsp.manyu.adapter.SearchInfoQAdapter;
import com.dorteno.hsp.manyu.base.RefreshListFragment;
import com.dorteno.hsp.manyu.entry.SearchBean;
import com.dorteno.hsp.manyu.viewmodel.SearchViewModel;

import java.util.List;

import unnamed.Resource;
import unnamed.SearchHandler;

public class SearchResultFragment extends RefreshListFragment<SearchBean> implements SearchHandler {
    public int searchType;
    public String keyword;
    public SearchViewModel viewModel;
    /**
     * Null until the first load or search; once it is set, loadData no longer subscribes to the
     * default list.
     */
    public LiveData<Resource<List<SearchBean>>> initialResults;
    /**
     * Null until the first search; once it is set, loadData requests keyword pages.
     */
    public LiveData<Resource<List<SearchBean>>> keywordResults;
    public BaseQuickAdapter<SearchBean, BaseViewHolder> resultAdapter;
    public RecyclerView recyclerView;

    public static SearchResultFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Saved for createAdapter, the click handler and every request.
        searchType = getArguments().getInt("type");
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Refresh is turned off in the base class, so reloads here come from explicit onRefresh
        // calls such as the one in search.
        setRefreshEnabled(false);
        return view;
    }

    @NonNull
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    @Override
    public BaseQuickAdapter<SearchBean, BaseViewHolder> createAdapter() {
        // searchType must be 0 or 1. Any other value leaves resultAdapter unset.
        if (searchType == 0) {
            resultAdapter = new SearchInfoQAdapter(R.layout.view_item_search_info);
        } else if (searchType == 1) {
            resultAdapter = new SearchIPQAdapter(R.layout.view_item_search_ip);
        }

        // Inflated with the RecyclerView as parent for its layout params but not attached, because
        // the adapter adds it.
        View emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_list_empty, getRecyclerView(), false);
        resultAdapter.addHeaderView(emptyView);
        // Keeps the header on screen together with the empty view when the list has no items.
        resultAdapter.setHeaderAndEmpty(true);

        resultAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A fragment detached from its context cannot start an activity, so the tap is
            // ignored.
            if (getContext() == null) return;
            SearchBean bean = adapter.getItem(position);
            if (bean != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (searchType == 0) {
                    intent.setData(Uri.parse("detail://manyu/info?id=" + bean.getId()));
                } else if (searchType == 1) {
                    StringBuilder builder = new StringBuilder("detail://manyu/");
                    if (bean.getBannertype() == 2) builder.append("cartoon?");
                    else if (bean.getBannertype() == 3) builder.append("comic?");
                    intent.setData(Uri.parse(builder.append("id=")
                            .append(bean.getId())
                            .append("&inner=")
                            .append("true")
                            .toString()));
                }
                startActivity(intent);
            }
        });
        return resultAdapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so each result fragment that SearchFragment builds gets its own
        // view model.
        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
    }

    @Override
    public void loadData(int page) {
        // The first call subscribes to the default list and requests it, ignoring page. After a
        // search, later calls load the keyword results page by page. Otherwise the default list is a
        // single page and paging ends.
        if (initialResults == null) {
            initialResults = viewModel.listResult();
            initialResults.observe(this, dataObserver);
            viewModel.requestList(searchType);
        } else if (keywordResults != null) {
            // Type and page are sent as decimal strings, e.g. type 1 at page 20 becomes "1"
            // and "20".
            viewModel.requestSearch(searchType + "", page + "", keyword);
        } else {
            // When no search has been made, the default list has no further pages, so the adapter
            // is told that loading has ended.
            resultAdapter.loadMoreEnd();
        }
    }

    @Override
    public void search(String keyword) {
        // Only the first search swaps the observer from the default list to the keyword results
        // and drops the placeholder header. A search before the first load sets initialResults
        // unobserved, so loadData pages the keyword results and never subscribes the default list.
        if (keywordResults == null) {
            if (initialResults == null) initialResults = viewModel.listResult();
            initialResults.removeObserver(dataObserver);
            keywordResults = viewModel.searchResult();
            keywordResults.observe(this, dataObserver);
            resultAdapter.removeAllHeaderView();
        }
        // Stored before onRefresh so that the keyword requests made after the refresh carry this
        // keyword.
        this.keyword = keyword;
        onRefresh();
    }
}
