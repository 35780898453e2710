/*
 * Shows the message list in a paged RecyclerView and loads each page through a MsgViewModel that
 * it shares with its parent fragment. The adapter it creates is exposed so the parent can drive
 * its selection state. A mark-read result posted to the same view model makes this list reload.
 * Tapping an expandable text toggles that item's collapsed flag and redraws only that row.
 */
package com.dorteno.hsp.manyu.ui.main.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.adapter.MsgQAdapter;
import com.dorteno.hsp.manyu.base.RefreshListFragment;
import com.dorteno.hsp.manyu.customview.expandabletextview.ExpandableTextView;
import com.dorteno.hsp.manyu.entry.MsgBean;
import com.dorteno.hsp.manyu.viewmodel.MsgViewModel;

import java.util.Objects;

import unnamed.Resource;
import unnamed.UserSession;
import unnamed.ToastUtils;

public class MsgDataFragment extends RefreshListFragment<MsgBean> {
    public UserSession userSession;
    public MsgViewModel viewModel;
    public MsgQAdapter msgAdapter;
    public RecyclerView recyclerView;

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // The session is created here because loadData reads its token for every page request.
        userSession = new UserSession(getContext());
        // The root of the fragment_list layout is itself the RecyclerView, so the inflated view is
        // cast directly.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setItemViewCacheSize(10);
        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        return view;
    }

    public MsgQAdapter getMsgAdapter() {
        return msgAdapter;
    }

    @NonNull
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    @Override
    public BaseQuickAdapter<MsgBean, BaseViewHolder> createAdapter() {
        // Kept in a field so getMsgAdapter hands this same instance to the parent.
        msgAdapter = new MsgQAdapter(R.layout.view_item_msg);
        msgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view instanceof ExpandableTextView) {
                MsgBean msg = adapter.getItem(position);
                if (msg != null) {
                    msg.setCollapsed(!msg.isCollapsed());
                    // Adapter positions count header views before the data items, so with one
                    // header the item at data position 3 is redrawn at adapter position 4.
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }
            }
        });
        return msgAdapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the parent fragment, so this child and a parent that asks its own provider for
        // MsgViewModel get the same instance and the same readResult.
        viewModel = ViewModelProviders.of(getParentFragment()).get(MsgViewModel.class);
        // Observed for the view's lifetime, so a view the pager recreates does not add observers.
        viewModel.listResult().observe(getViewLifecycleOwner(), dataObserver);
        viewModel.readResult.observe(getViewLifecycleOwner(), result -> {
            switch (result.status) {
                case Resource.SUCCESS:
                    // A successful mark-read reloads the list so the new read states show.
                    onRefresh();
                    break;
                case Resource.ERROR:
                    ToastUtils.showAtView(recyclerView, result.message, -1, 0, 1);
                    break;
            }
        });
        // Initial load. MsgSelectionDataFragment instead reloads on every onResume.
        onRefresh();
    }

    @Override
    public void loadData(int page) {
        // The page number goes straight into the request together with the current session token.
        viewModel.requestMessages(page, userSession.getToken());
    }
}
