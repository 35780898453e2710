/*
 * Shows the image strings passed under "imgs" in a full-screen pager, one PreviewImgItemFragment
 * per entry, starting at "position". onCreate postpones the enter transition, and the item
 * fragments resume it once their image loads or fails. The enter callback maps the current page's
 * string to the first child of that page's fragment view. onBackPressed returns the same string as
 * "translation_name", so the launching screen can map its exit side to the matching view.
 */
package com.dorteno.hsp.manyu.ui.preview.img;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.zhihu.matisse.internal.ui.widget.PreviewViewPager;

import java.util.List;
import java.util.Map;

public class PreviewImgActivity extends BaseActivity {
    public PreviewViewPager viewPager;
    public FragmentPagerAdapter pagerAdapter;
    public List<String> imageUrls;
    public int position;

    /**
     * Reads imageUrls and position, so both must be set before this runs; onCreate assigns them
     * first.
     */
    public final void initViews() {
        viewPager = findViewById(R.id.vp);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, so a page
        // the user swipes away from is paused, and its onPause resets the zoom.
        pagerAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            @Override
            @NonNull
            public Fragment getItem(int i) {
                String img = imageUrls.get(i);
                return PreviewImgItemFragment.newInstance(img);
            }

            @Override
            public int getCount() {
                return imageUrls.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // An out-of-range position leaves the pager on page 0. For example, with 3 images and
        // position 5, 3 > 5 is false, so the first image shows.
        if (imageUrls.size() > position) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is the current page's string, the same value the item fragment set as its
        // root view's transition name.
        intent.putExtra(
                "translation_name",
                imageUrls.get(viewPager.getCurrentItem())
        );
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_img);
        // The enter transition waits until an item fragment calls
        // supportStartPostponedEnterTransition after its image loads or fails.
        supportPostponeEnterTransition();
        imageUrls = getIntent().getStringArrayListExtra("imgs");
        position = getIntent().getIntExtra("position", 0);
        initViews();
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // The name for the current page comes from imageUrls, so it matches the name the
                // launcher receives from onBackPressed.
                String targetName = imageUrls.get(viewPager.getCurrentItem());
                // FragmentPagerAdapter.instantiateItem returns the fragment already added for that
                // position when one exists, so this reaches the live page instead of creating a
                // new one.
                Fragment fragment = (Fragment) pagerAdapter.instantiateItem(
                        viewPager,
                        viewPager.getCurrentItem()
                );
                View view = fragment.getView();
                // If the page has no view yet, names and sharedElements are left as the framework
                // supplied them.
                if (view != null) {
                    names.clear();
                    sharedElements.clear();
                    names.add(targetName);
                    sharedElements.put(targetName, ((ViewGroup) view).getChildAt(0));
                }

            }
        });
    }

}
