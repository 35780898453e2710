/*
 * Shows the user's saved items in two swipeable tabs. Each tab is a CollectDataFragment created
 * with its page position as its type, and tapping the back icon finishes the activity. The toolbar
 * container is padded down by the status bar height, so its content sits below the status bar.
 */
package com.dorteno.hsp.manyu.ui.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;

import unnamed.StatusBarUtils;

/**
 * 收藏的界面
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initViews();
    }

    public final void initViews() {
        ImageView backIcon = findViewById(R.id.iv_back_toolbar);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        View toolbarContainer = findViewById(R.id.cl_hbdl_content);

        toolbarContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        backIcon.setOnClickListener(this);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and the
        // other page stops at STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The page position becomes the fragment's tabType: 0 is the cartoon list and 1
                // the comic list, matching the titles below.
                return CollectDataFragment.newInstance(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getString(R.string.cartoon);
                } else if (position == 1) {
                    return getString(R.string.comic);
                } else {
                    // Any other position falls back to the adapter's default title, which is null.
                    return super.getPageTitle(position);
                }
            }

            @Override
            public int getCount() {
                // Adding a tab here also needs a title above and a matching tabType case in
                // CollectDataFragment's click handler.
                return 2;
            }
        });

        // Builds one tab per page from getPageTitle and keeps tab selection and the current page
        // in step.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.iv_back_toolbar:
                finish();
                break;
        }
    }
}
