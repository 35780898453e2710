/*
 * Provides a search page with a back button and a search field, and hosts a result list fragment
 * in its container. The search type given to newInstance travels in the arguments to the result
 * fragment. The keyboard's search action sends the typed keyword to that fragment. A
 * shared-element move transition runs when the page enters, and the result list is refreshed when
 * it ends, provided the list has reached the resumed state by then.
 */
package com.dorteno.hsp.manyu.ui.main.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseFragment;
import com.dorteno.hsp.manyu.base.RefreshListFragment;

import java.util.Objects;

import unnamed.SearchHandler;
import unnamed.StatusBarUtils;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built in initViews, so it stays null until the view has been created.
     */
    public SearchHandler resultFragment;

    public static SearchFragment newInstance(int searchType) {
        Bundle args = new Bundle();
        // Read back in initViews under the same "type" key and passed on to the result fragment.
        args.putInt("type", searchType);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn)
            requireActivity().onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Transition transition = TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // The cast holds for SearchResultFragment, which extends RefreshListFragment and
                // implements SearchHandler.
                RefreshListFragment fragment = (RefreshListFragment) resultFragment;
                // If the child has not resumed when the transition ends, no refresh happens here.
                if (fragment != null && fragment.getLifecycle()
                        .getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                    fragment.onRefresh();
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {
            }
        });
        setSharedElementEnterTransition(transition);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initViews(view);
        return view;
    }

    public final void initViews(@NonNull View view) {
        EditText input = view.findViewById(R.id.search_input);
        TextView back = view.findViewById(R.id.back_btn);
        view.findViewById(R.id.header_layout).setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        back.setOnClickListener(this);
        input.setOnEditorActionListener((v, actionId, event) -> {
            String keyword = v.getText().toString();
            // An empty keyword returns false, so the key press is not consumed and no search is
            // sent, whatever the action.
            if (keyword.isEmpty()) return false;
            // Only the keyboard's search action runs a search; any other action is left
            // unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                resultFragment.search(keyword);
                return true;
            }
            return false;
        });
        // requireNonNull throws if this page was made without arguments, as happens when
        // newInstance is not used.
        resultFragment = SearchResultFragment.newInstance(
                Objects.requireNonNull(getArguments()).getInt("type")
        );
        // The child manager finds R.id.container in this page's own view. Each onCreateView
        // builds a fresh result fragment and replaces the previous one there.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, (Fragment) resultFragment)
                .commit();

    }

}
