/*
 * Shows the user's messages as a paged, refreshable list whose rows can be multi-selected. The
 * base list fragment calls createContentView, createAdapter and loadData. onViewCreated builds the
 * SelectionTracker on the list, hands it to the adapter, and observes the parent fragment's
 * MsgViewModel for message pages and mark-read answers. Pages are requested with the session
 * token, and the list reloads on every resume and after a successful mark-read.
 */
package com.dorteno.hsp.manyu.ui.main.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.selection.SelectionPredicates;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StableIdKeyProvider;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.adapter.MsgSelectionQAdapter;
import com.dorteno.hsp.manyu.base.RefreshListFragment;
import com.dorteno.hsp.manyu.entry.MsgBean;
import com.dorteno.hsp.manyu.viewmodel.MsgViewModel;

import unnamed.Resource;
import unnamed.UserSession;
import unnamed.ToastUtils;

public class MsgSelectionDataFragment extends RefreshListFragment<MsgBean> {
    public UserSession userSession;
    public MsgViewModel viewModel;
    /**
     * Built in onViewCreated and replaced each time the view is recreated.
     */
    public SelectionTracker<Long> selectionTracker;
    public MsgSelectionQAdapter msgAdapter;
    public RecyclerView recyclerView;

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        userSession = new UserSession(getContext());
        // The root of fragment_list must be a RecyclerView, or this cast throws
        // ClassCastException.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Keeps up to 10 off-screen rows ready for reuse without rebinding them.
        recyclerView.setItemViewCacheSize(10);
        return view;
    }

    @NonNull
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    @Override
    public BaseQuickAdapter<MsgBean, ? extends BaseViewHolder> createAdapter() {
        // Kept as its concrete type because onViewCreated needs setSelectionTracker, which the
        // base adapter type does not have.
        msgAdapter = new MsgSelectionQAdapter(R.layout.view_item_msg);
        return msgAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the page comes back to the foreground. This is the only initial load,
        // since onViewCreated does not call onRefresh.
        onRefresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keys are stable item ids stored as Long, and any number of rows may be selected.
        // msgAdapter is used right after, so createAdapter must already have run by this point.
        selectionTracker = new SelectionTracker.Builder<>(
                "my_selection_id",
                recyclerView,
                new StableIdKeyProvider(recyclerView),
                new MsgSelectionQAdapter.MyDetailsLookup(recyclerView),
                StorageStrategy.createLongStorage()
        ).withSelectionPredicate(
                SelectionPredicates.createSelectAnything()
        ).build();
        // From here on, checkbox taps in the adapter and selection made through the tracker act on
        // the same key set.
        msgAdapter.setSelectionTracker(selectionTracker);

        // Throws if this fragment is not nested. Otherwise it shares the parent's MsgViewModel, so
        // mark-read results arrive here.
        viewModel = ViewModelProviders.of(requireParentFragment()).get(MsgViewModel.class);
        // Observed for the view's lifetime, so a view the pager recreates does not add observers.
        viewModel.listResult().observe(getViewLifecycleOwner(), dataObserver);
        // Observed against the view lifecycle like the list stream, so answers are delivered only
        // while the view exists.
        viewModel.readResult.observe(getViewLifecycleOwner(), result -> {
            // Code 0 (marked read) reloads the list, -1 shows the message, and other codes are
            // ignored.
            switch (result.status) {
                case Resource.SUCCESS:
                    // Reloads the list so that rows just marked read leave the unread list.
                    onRefresh();
                    break;
                case Resource.ERROR:
                    ToastUtils.showAtView(recyclerView, result.message, -1, 0, 1);
                    break;
            }
        });
    }

    @Override
    public void loadData(int page) {
        // page comes from the base class's paging; the token is read from the session on every
        // request, so a token changed since creation is the one sent.
        viewModel.requestMessages(page, userSession.getToken());
    }
}
