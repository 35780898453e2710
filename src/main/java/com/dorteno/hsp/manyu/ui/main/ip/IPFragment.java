/*
 * IP screen shell with a search bar and a two-tab pager of IPDataFragment pages; each tab index
 * serves as its page's type. The search tap works like the home screen's: it reuses or creates
 * SearchFragment, here with argument 1, and hides this fragment by the tag that IPWrapperFragment
 * gives it. It then adds the search page into R.id.ip_container with a back-stack entry named
 * after SearchFragment, which IPWrapperFragment's onPause looks for.
 */
package com.dorteno.hsp.manyu.ui.main.ip;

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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseFragment;
import com.dorteno.hsp.manyu.ui.main.search.SearchFragment;

import java.util.Objects;

import unnamed.StatusBarUtils;

public class IPFragment extends BaseFragment implements View.OnClickListener {

    public View searchView;
    public ImageView searchIcon;
    public TextView searchText;

    public static IPFragment newInstance() {

        Bundle args = new Bundle();
        IPFragment fragment = new IPFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void bindViews(@NonNull View view){
        searchView = view.findViewById(R.id.search_content);
        searchIcon = view.findViewById(R.id.search_ic);
        searchText = view.findViewById(R.id.search_hint);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager viewPager = view.findViewById(R.id.view_pager);

        // push content below the status bar
        View dummyView = view.findViewById(R.id.dummy_view);
        dummyView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        searchView.setOnClickListener(this);

        // The pager uses the child fragment manager, so its pages belong to this fragment; with
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is moved to RESUMED.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no page fragment exists yet for a
                // position, so position 0 or 1 becomes the type argument once and is kept in that
                // page's arguments.
                return IPDataFragment.newInstance(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if(position == 0){
                    return getString(R.string.ip_movie_des);
                }else if(position == 1){
                    return getString(R.string.ip_picture_des);
                }
                // Positions past 1 have no title of their own and fall back to the base
                // implementation, which returns null.
                return super.getPageTitle(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        // This runs after setAdapter, so the tabs are built from this adapter's two titles and
        // follow page swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.search_content){
            FragmentManager manager = getFragmentManager();
            String name = SearchFragment.class.getName();
            if(manager != null){
                Fragment fragment = manager.findFragmentByTag(name);
                if(fragment == null){
                    fragment = SearchFragment.newInstance(1);
                }

                // As on the home screen, requireNonNull throws if no fragment carries the
                // IPFragment tag.
                manager.beginTransaction()
                        .addSharedElement(searchView, "search_view")
                        .addSharedElement(searchIcon, "search_img")
                        .addSharedElement(searchText, "search_text")
                        .addToBackStack(name)
                        .hide(Objects.requireNonNull(manager.findFragmentByTag(IPFragment.class.getName())))
                        .setReorderingAllowed(true)
                        .add(R.id.ip_container, fragment, name)
                        .commit();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ip_fragment, container, false);
        bindViews(view);
        return view;
    }

}
