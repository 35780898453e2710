/*
 * Home screen shell that pads its content below the status bar and turns a tap on the search bar
 * into a shared-element transition to SearchFragment. onClick reuses any SearchFragment already
 * tagged with its class name, or creates one with argument 0. It then hides this fragment and adds
 * the search page into R.id.container on the same fragment manager, recording a back-stack entry
 * named after SearchFragment.
 */
package com.dorteno.hsp.manyu.ui.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseFragment;
import com.dorteno.hsp.manyu.ui.main.search.SearchFragment;

import java.util.Objects;

import unnamed.StatusBarUtils;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public View searchView;
    public ImageView searchIcon;
    public TextView searchText;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void bindViews(@NonNull View view) {
        searchView = view.findViewById(R.id.search_content);
        searchIcon = view.findViewById(R.id.search_ic);
        searchText = view.findViewById(R.id.search_hint);

        // push content below the status bar
        View dummyView = view.findViewById(R.id.dummy_view);
        dummyView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        searchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.search_content){
            FragmentManager manager = getFragmentManager();
            if(manager != null){
                Fragment fragment;
                String name = SearchFragment.class.getName();
                fragment = manager.findFragmentByTag(name);
                if(fragment == null){
                    // This screen passes 0 here; the IP screen passes 1 to the same factory.
                    fragment = SearchFragment.newInstance(0);
                }

                // The back-stack name is what the wrapper's onPause compares against when it pops
                // the search page. The hide lookup relies on the tag HomeWrapperFragment gives
                // this fragment, and requireNonNull throws if no fragment carries it.
                manager.beginTransaction()
                        .addSharedElement(searchView, "search_view")
                        .addSharedElement(searchIcon, "search_img")
                        .addSharedElement(searchText, "search_text")
                        .addToBackStack(name)
                        .hide(Objects.requireNonNull(manager.findFragmentByTag(HomeFragment.class.getName())))
                        .setReorderingAllowed(true)
                        .add(R.id.container, fragment, name)
                        .commit();
            }
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_fragment, container, false);
        // The three search fields must be bound on the freshly inflated view, since onClick hands
        // them to the transaction as shared elements.
        bindViews(view);

        return view;
    }
}
