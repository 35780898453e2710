/*
 * Paged list fragment built on the refresh base: a BaseQuickAdapter shows the rows. A pull reloads
 * page 1, and reaching the list end requests the next page, both through loadData. Two counters
 * drive paging: currentPage is the last page shown and requestedPage the page in flight.
 * dataObserver reads each Resource and replaces or appends rows, marks the end of data, or rolls
 * back a failed request. The observer is built here but is not attached to any source in this
 * class.
 */
package com.dorteno.hsp.manyu.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;

import java.util.List;

import unnamed.Resource;

public abstract class RefreshListFragment<DT> extends RefreshFragment {

    public Observer<Resource<List<DT>>> dataObserver;

    public BaseQuickAdapter<DT, ? extends BaseViewHolder> adapter;

    public int requestedPage;
    public int currentPage;

    public BaseQuickAdapter<DT, ? extends BaseViewHolder> getAdapter() {
        return adapter;
    }

    abstract public void loadData(int requestedPage);

    abstract public @NonNull RecyclerView getRecyclerView();

    public @NonNull abstract BaseQuickAdapter<DT, ? extends BaseViewHolder> createAdapter();

    /**
     * The default null makes setEmptyViewVisibility a no-op; this view is separate from the
     * empty_list view given to the adapter.
     */
    public View getEmptyView() {
        return null;
    }
    public final void setEmptyViewVisibility(int visibility) {
        View emptyView = getEmptyView();
        if (emptyView != null){
            emptyView.setVisibility(visibility);
        }
    }

    public final void loadMore() {
        if(currentPage < requestedPage) {
            // 还在加载数据中
            return;
        }
        // Example: once page 1 is shown (both counters 1), this sets requestedPage to 2; until a
        // success moves currentPage to 2, further calls return early.
        requestedPage = currentPage + 1;
        loadData(requestedPage);
    }

    @Override
    public void onRefresh() {
        // Putting requestedPage below currentPage (0 under 1) marks a refresh, which the observer
        // recognises on both success and error.
        currentPage = 1;
        requestedPage = 0;
        adapter.setNewData(null);
        loadData(currentPage);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        dataObserver = resource -> {
            switch (resource.status) {
                case Resource.SUCCESS:
                    setRefreshing(false);
                    // An empty page only ends load-more; both counters stay as they are.
                    if(resource.data.size() == 0) {
                        adapter.loadMoreEnd();
                    }
                    else {
                        // Refresh case: 0 ≤ 1, so the rows are replaced and requestedPage catches
                        // up to 1.
                        if (requestedPage <= currentPage) {
                            adapter.setNewData(resource.data);
                            requestedPage = currentPage;
                        }
                        else {
                            // 追加数据
                            adapter.addData(resource.data);
                            currentPage = requestedPage;
                        }
                        adapter.loadMoreComplete();
                        setEmptyViewVisibility(View.GONE);
                    }
                    break;
                case Resource.ERROR:
                    setRefreshing(false);
                    // With both counters equal, neither branch runs and an error changes nothing.
                    if (requestedPage < currentPage) {
                        // 刷新失败
                        setEmptyViewVisibility(View.VISIBLE);
                    }
                    else if(currentPage < requestedPage) {
                        // 加载数据失败
                        adapter.loadMoreFail();
                        // Rolling back lets the next loadMore ask for the same page again.
                        requestedPage = currentPage;
                    }
            }
        };
        // The adapter only exists from here on, so getAdapter returns null before onViewCreated;
        // getRecyclerView must already return the list.
        adapter = createAdapter();

        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this::loadMore, getRecyclerView());

        adapter.setEmptyView(R.layout.empty_list, getRecyclerView());
        getRecyclerView().setAdapter(adapter);
        // Only the spinner starts here: setting the refreshing state from code does not call
        // onRefresh, so no data is requested yet.
        setRefreshing(true);
    }
}
