/*
 * Checks that the app starts with its own application class and that the main screen's four tabs
 * and its pager follow each other in both directions.
 */
package com.dorteno.hsp.manyu;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteno.hsp.manyu.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsFourTabsInStepWithThePager() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // setup() takes the activity through create, start and resume, so the tab layout is filled
        // before it is inspected.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(4, activity.tabLayout.getTabCount());
        String[] titles = {"首页", "IP", "消息", "我的"};
        for (int i = 0; i < 4; i++) {
            // Each tab has a custom view, and its second child is read as the title label, so
            // reordering the children of that layout breaks the title check.
            ViewGroup tab = (ViewGroup) activity.tabLayout.getTabAt(i).getCustomView();
            assertEquals(titles[i], ((TextView) tab.getChildAt(1)).getText().toString());
            assertNotNull(((ImageView) tab.findViewById(R.id.icon)).getDrawable());
        }

        // Selecting tab 2 must move the pager to page 2, and moving the pager to page 3 must
        // select tab 3.
        activity.tabLayout.getTabAt(2).select();
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(3);
        assertTrue(activity.tabLayout.getTabAt(3).isSelected());
    }
}
