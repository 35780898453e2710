/*
 * Robolectric tests of the IP tab, against the same test server. ipPage selects main tab 1, then
 * the inner tab at index type, finds the IPDataFragment whose type field matches and waits until
 * its grid has data. One test checks the id order of both pages, the three-span grid and its
 * banner header. It then follows a cell to CartoonDetailActivity and feeds that activity's result
 * back to MainActivity, which shows the click count plus one. The other test pages the grid until
 * an empty page ends it.
 */
package com.dorteno.hsp.manyu;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.dorteno.hsp.manyu.customview.banner.BannerView;
import com.dorteno.hsp.manyu.entry.IPBean;
import com.dorteno.hsp.manyu.ui.CartoonDetailActivity;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.ui.main.ip.IPDataFragment;
import com.dorteno.hsp.manyu.ui.main.ip.IPFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IPTabTest extends AppTestBase {

    /** The page of the given type in the IP tab of a started MainActivity. */
    static IPDataFragment ipPage(MainActivity activity, int type) {
        activity.tabLayout.getTabAt(1).select();
        Fragment ip = activity.getSupportFragmentManager().findFragmentByTag(IPFragment.class.getName());
        ((TabLayout) ip.getView().findViewById(R.id.tab_layout)).getTabAt(type).select();
        waitUntil(() -> true);
        // Pages are matched on their type field, not on their place in the child list. If none
        // matches, an AssertionError names the type.
        for (Fragment f : ip.getChildFragmentManager().getFragments()) {
            if (((IPDataFragment) f).type == type) {
                IPDataFragment page = (IPDataFragment) f;
                waitUntil(() -> page.getAdapter().getData().size() > 0);
                return page;
            }
        }
        throw new AssertionError("no page of type " + type);
    }

    static List<Integer> ids(List<IPBean> beans) {
        // Returns a fixed-size list that compares equal to Arrays.asList of the expected ids in
        // the same order.
        Integer[] ids = new Integer[beans.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = beans.get(i).getId();
        return Arrays.asList(ids);
    }

    @Test
    public void bothPagesFillTheGridWithBannerAndACellTakesBackTheClickCount() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IPDataFragment comics = ipPage(activity, 1);
        assertEquals(Arrays.asList(202, 201, 203), ids(comics.getAdapter().getData()));
        IPDataFragment cartoons = ipPage(activity, 0);
        assertEquals(Arrays.asList(102, 101, 103, 104), ids(cartoons.getAdapter().getData()));
        assertEquals(3, ((GridLayoutManager) cartoons.recyclerView.getLayoutManager()).getSpanCount());
        // The banner holds only 101, while the rows hold 102, 101, 103 and 104, so 101 appears in
        // both.
        BannerView banner = (BannerView) cartoons.getAdapter().getHeaderLayout().getChildAt(0);
        assertEquals(Arrays.asList(101), ids(((BaseQuickAdapter<IPBean, ?>) banner.getAdapter()).getData()));

        // the second cell (Moon Rabbit, 530 clicks) opens its detail, which counts one more click
        RecyclerView.ViewHolder cell = cartoons.recyclerView.findViewHolderForAdapterPosition(2);
        cell.itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("detail://manyu/cartoon?id=101&inner=true", started.intent.getDataString());
        // The test builds the detail activity itself from a copy of the started intent and waits
        // until it has loaded ipBean, so a result has been set.
        CartoonDetailActivity detail = Robolectric.buildActivity(CartoonDetailActivity.class, new Intent(started.intent)).setup().get();
        waitUntil(() -> detail.ipBean != null);
        ShadowActivity detailShadow = shadowOf(detail);
        // The detail's result code and intent are handed back to MainActivity with the started
        // intent as the request, and the cell is read only after the following wait. 530 plus the
        // one counted click gives the 531 asserted below.
        shadowOf(activity).receiveResult(started.intent, detailShadow.getResultCode(), detailShadow.getResultIntent());
        waitUntil(() -> true);
        TextView clicks = cartoons.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_click);
        assertEquals("531", clicks.getText().toString());
    }

    @Test
    public void theGridLoadsTheNextPageUntilAnEmptyOne() {
        // Twelve more type-0 entries, each with a theme, so all of them stay grid cells. The grid
        // shows 11 cells at first, 16 after one more page, and stays at 16 once an empty page ends
        // it.
        for (int i = 0; i < 12; i++) {
            JSONObject entry = new JSONObject();
            entry.put("id", 300 + i);
            entry.put("type", 0);
            entry.put("title", "Extra " + i);
            entry.put("themes", Arrays.asList("Drama"));
            server.entries.add(entry);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IPDataFragment cartoons = ipPage(activity, 0);
        assertEquals(11, cartoons.getAdapter().getData().size());
        RecyclerView list = cartoons.recyclerView;
        // Scrolling to the last position is what starts the next load. The second scroll is needed
        // because the new cells pushed the footer further down.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> cartoons.getAdapter().getData().size() == 16);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> {
            // The cast assumes the last holder is the footer TextView.
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            return footer != null && "没有更多了".equals(((TextView) footer.itemView).getText().toString());
        });
        assertEquals(16, cartoons.getAdapter().getData().size());
    }
}
