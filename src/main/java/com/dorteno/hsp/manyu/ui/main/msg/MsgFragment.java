/*
 * Hosts the message screen's header bar and a child message list, and shows either a login prompt
 * or the status button depending on whether the session has a token. The header button moves the
 * list adapter between selection states. In one of those states it instead sends the checked ids
 * to a MsgViewModel scoped to this fragment, which the child list also obtains and reloads from on
 * success. The adapter is taken from the child in onStart, and its status changes relabel the
 * button.
 */
package com.dorteno.hsp.manyu.ui.main.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.adapter.MsgQAdapter;
import com.dorteno.hsp.manyu.base.BaseFragment;
import com.dorteno.hsp.manyu.ui.login.LoginAndRegActivity;
import com.dorteno.hsp.manyu.viewmodel.MsgViewModel;

import unnamed.UserSession;
import unnamed.StatusBarUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MsgFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MsgFragment extends BaseFragment implements View.OnClickListener {

    public UserSession userSession;
    public TextView statusText;
    public MsgViewModel viewModel;
    /**
     * Borrowed from the child list in onStart; it stays null if that child is not attached.
     */
    public MsgQAdapter adapter;
    public View emptyView;

    public static MsgFragment newInstance() {
        Bundle args = new Bundle();
        MsgFragment fragment = new MsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_btn:
                // Status 0 moves to 2 and status 2 returns to 0, while status 1 sends the checked
                // ids to be marked read instead of changing state.
                switch (adapter.getStatus()) {
                    case 0:
                        adapter.setSelectionState(2);
                        break;
                    case 1:
                        viewModel.requestMarkRead(
                                userSession.getToken(),
                                adapter.getCheckedIds()
                        );
                        break;
                    case 2:
                        adapter.setSelectionState(0);
                        break;
                }
                break;
            case R.id.login_btn:
                // Returning from the login screen runs onResume again, which rechecks the token.
                startActivity(new Intent(getContext(), LoginAndRegActivity.class));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        userSession = new UserSession(getContext());
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With an empty token the empty view shows and the status button is hidden with INVISIBLE,
        // which keeps its space in the header.
        if (userSession.getToken().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The child list is looked up with its class name as the tag, so it must have been added
        // under that tag.
        MsgDataFragment fragment = (MsgDataFragment) getChildFragmentManager().findFragmentByTag(MsgDataFragment.class.getName());
        if (fragment != null) {
            adapter = fragment.getMsgAdapter();
            // The listener is set again on every start; each of the three statuses gets its own
            // label, and any other value leaves the text unchanged.
            adapter.setOnStatusChangeListener(status -> {
                switch (status) {
                    case 0:
                        statusText.setText(getString(R.string.msg_editor));
                        break;
                    case 1:
                        statusText.setText(getString(R.string.msg_mark_all_read));
                        break;
                    case 2:
                        statusText.setText(getString(R.string.msg_done));
                        break;
                }
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment, so the child list, which asks its parent's provider, shares
        // this instance.
        viewModel = ViewModelProviders.of(this).get(MsgViewModel.class);
    }

    public final void bindViews(View view) {
        TextView title = view.findViewById(R.id.title);
        statusText = view.findViewById(R.id.status_btn);
        emptyView = view.findViewById(R.id.empty_view);
        Button login = view.findViewById(R.id.login_btn);

        // Top padding equal to the status bar height keeps the header below the status bar.
        view.findViewById(R.id.header_layout)
                .setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        title.setText(R.string.msg_title);
        statusText.setOnClickListener(this);
        login.setOnClickListener(this);
    }
}
