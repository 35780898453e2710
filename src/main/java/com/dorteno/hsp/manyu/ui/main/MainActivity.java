/*
 * Hosts four main pages in a ViewPager paired with a TabLayout of custom icon-and-text tabs.
 * setupTabs builds the tabs, the adapter and two listeners that keep pager and tabs in step:
 * swiping to a page selects its tab, and selecting a tab recolours its text and jumps to its page
 * without animation. A back press first pops the fragment back stack, and with an empty stack the
 * app exits only on a second press within 1.5 seconds.
 */
package com.dorteno.hsp.manyu.ui.main;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import com.dorteno.hsp.manyu.R;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.ui.main.home.HomeWrapperFragment;
import com.dorteno.hsp.manyu.ui.main.ip.IPWrapperFragment;
import com.dorteno.hsp.manyu.ui.main.msg.MsgFragment;

import java.util.Objects;

import unnamed.ToastUtils;

public class MainActivity extends BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    public long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            long now = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast; a press at 11000 ms is 1000 ms later
            // and exits. If the second press comes at 12000 ms instead, it is 2000 ms later, so
            // the toast shows again and the window restarts.
            if ((now - lastBackPressTime) > 1500) {
                lastBackPressTime = now;
                ToastUtils.showToast(this, getString(R.string.toast_exit_app), Toast.LENGTH_SHORT);
            } else {
                finishAllActivities();
            }
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupTabs();
    }

    public View createTabView(int textId, int iconId) {
        // Every tab text starts in the normal colour; the listener in setupTabs switches colours
        // on selection.
        View customView = LayoutInflater.from(this).inflate(R.layout.view_tab, null);
        TextView tabTextView = customView.findViewById(R.id.text);
        tabTextView.setText(textId);
        // getDimension returns pixels, hence the pixel unit here.
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_text_size));
        tabTextView.setTextColor(getResources().getColor(R.color.tab_text_normal));
        ImageView tabImageView = customView.findViewById(R.id.icon);
        tabImageView.setImageDrawable(getDrawable(iconId));
        return customView;
    }

    public final void setupTabs() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // A limit of 4 covers every other page, so none of the four pages is torn down when off
        // screen.
        viewPager.setOffscreenPageLimit(4);

        View tabMain = this.createTabView(R.string.tab_home, R.drawable.ic_tab_home);
        ((TextView) ((ViewGroup) tabMain).getChildAt(1)).setTextColor(getResources().getColor(R.color.tab_text_selected));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabMain));
        tabLayout.addTab(tabLayout.newTab().setCustomView(this.createTabView(R.string.tab_ip, R.drawable.ic_tab_ip)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(this.createTabView(R.string.tab_msg, R.drawable.ic_tab_msg)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(this.createTabView(R.string.tab_mine, R.drawable.ic_tab_mine)));

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state, so a page's onResume runs each time it becomes current.
        viewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public int getCount() {
                // Must match the four tabs added above, because page and tab positions are used
                // interchangeably.
                return 4;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return HomeWrapperFragment.newInstance();
                    case 1:
                        return IPWrapperFragment.newInstance();
                    case 2:
                        return MsgFragment.newInstance();
                    case 3:
                        return MineFragment.newInstance();
                    // Any other position also yields the mine page.
                    default:
                        return MineFragment.newInstance();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab row in step with swipes; requireNonNull throws if a page position
                // has no matching tab.
                Objects.requireNonNull(tabLayout.getTabAt(position)).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) ((ViewGroup) Objects.requireNonNull(tab.getCustomView())).getChildAt(1))
                        .setTextColor(getResources().getColor(R.color.tab_text_selected));
                // Passing false switches pages without a smooth scroll.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) ((ViewGroup) Objects.requireNonNull(tab.getCustomView())).getChildAt(1))
                        .setTextColor(getResources().getColor(R.color.tab_text_normal));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
