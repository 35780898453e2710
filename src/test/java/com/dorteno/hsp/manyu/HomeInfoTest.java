/*
 * Robolectric tests of the home information tab, run against the test server from AppTestBase.
 * Most tests start MainActivity, find HomeDataFragment under the tag equal to its class name, and
 * wait until its adapter holds rows. The helpers turn bean lists into ordered id lists, reach the
 * banner adapter through the first child of the list adapter's header layout, and keep scrolling
 * to the load-more footer until it shows a given text. The tests cover the split between banner
 * and rows and the detail URIs they open, the wrap-around of EndlessLinearLayoutManager, paging
 * with a failure and a refresh, the split rules of both list adapters, and InfoDetailActivity
 * loading an article by id.
 */
package com.dorteno.hsp.manyu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorteno.hsp.manyu.adapter.InfoBannerQAdapter;
import com.dorteno.hsp.manyu.customview.banner.BannerView;
import com.dorteno.hsp.manyu.customview.banner.EndlessLinearLayoutManager;
import com.dorteno.hsp.manyu.entry.IPBean;
import com.dorteno.hsp.manyu.entry.InformationBean;
import com.dorteno.hsp.manyu.ui.InfoDetailActivity;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.ui.main.home.HomeDataFragment;
import com.dorteno.hsp.manyu.ui.main.ip.IPDataFragment;
import com.dorteno.hsp.manyu.ui.main.ip.IPFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeInfoTest extends AppTestBase {

    /**
     * The fragment is found by its class-name tag, so if it was added under another tag, home is
     * null and the wait condition throws. Callers read data only after this wait has seen at least
     * one bound row.
     */
    static HomeDataFragment homeList(MainActivity activity) {
        HomeDataFragment home = (HomeDataFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HomeDataFragment.class.getName());
        waitUntil(() -> home.getAdapter().getData().size() > 0);
        return home;
    }

    /**
     * Keeps list order, so assertions compare ordered ids; beans with ids 1 and 2 give [1, 2].
     */
    static List<Integer> ids(List<InformationBean> beans) {
        List<Integer> ids = new ArrayList<>();
        for (InformationBean bean : beans) ids.add(bean.getId());
        return ids;
    }

    /**
     * Assumes a BannerView is child 0 of the header layout. The cast to an InformationBean adapter
     * is unchecked.
     */
    static BaseQuickAdapter<InformationBean, ?> banner(HomeDataFragment home) {
        return (BaseQuickAdapter<InformationBean, ?>) ((BannerView) home.getAdapter().getHeaderLayout().getChildAt(0)).getAdapter();
    }

    /** Scrolls the list to its end until the load-more footer shows the text. */
    static void waitForFooter(RecyclerView list, String text) {
        // The last position is recomputed on every poll because a finished page load changes the
        // item count and moves the footer. The holder is null until that position is laid out, and
        // only a TextView item with exactly the wanted text ends the wait.
        waitUntil(() -> {
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(last);
            return footer != null && footer.itemView instanceof TextView
                    && text.equals(((TextView) footer.itemView).getText().toString());
        });
    }

    @Test
    public void homeListShowsBannerAndRowsAndBothOpenTheDetail() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeDataFragment home = homeList(activity);
        assertEquals(Arrays.asList(1, 2), ids(banner(home).getData()));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(home.getAdapter().getData()));

        // Position 0 is the banner header, so adapter position 2 is data index 1, article 2, which
        // matches the URI asserted below.
        waitUntil(() -> home.recyclerView.findViewHolderForAdapterPosition(2) != null);
        home.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("detail://manyu/info?id=2", shadowOf(activity).getNextStartedActivity().getDataString());
        BannerView bannerView = (BannerView) home.getAdapter().getHeaderLayout().getChildAt(0);
        // Banner page 0 is the first banner item, article 1.
        bannerView.recyclerView.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("detail://manyu/info?id=1", shadowOf(activity).getNextStartedActivity().getDataString());

        // a row bound to article 4, which has no digest, then rebound to article 5 as the list recycles it
        BaseQuickAdapter adapter = home.getAdapter();
        // A standalone holder of the row view type (position 1 is the first row after the header)
        // is bound by adapter position: 1 + 3 is the header plus data index 3 (article 4), and 1 +
        // 4 is article 5. Binding the same holder twice shows that each bind sets the content
        // visibility again and does not only hide it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(home.recyclerView, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1 + 3);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.item_content).getVisibility());
        adapter.bindViewHolder(row, 1 + 4);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_content).getVisibility());
    }

    /** Positions of the laid-out children, in child order. */
    static List<Integer> positions(RecyclerView list) {
        List<Integer> positions = new ArrayList<>();
        // getChildAdapterPosition turns each laid-out child into its adapter position, so ring
        // order shows up directly.
        for (int i = 0; i < list.getChildCount(); i++) positions.add(list.getChildAdapterPosition(list.getChildAt(i)));
        return positions;
    }

    @Test
    public void bannerRingAddsEachPageBeforeTheFirstAndABannerMadeInCodeHasNoDots() {
        Context context = RuntimeEnvironment.getApplication();
        List<InformationBean> pages = new ArrayList<>();
        // Five blank beans are enough, because only positions are compared.
        for (int i = 0; i < 5; i++) pages.add(new InformationBean());
        // The same check runs for both orientations; only the scroll axis changes.
        for (int orientation : new int[]{RecyclerView.HORIZONTAL, RecyclerView.VERTICAL}) {
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new EndlessLinearLayoutManager(orientation));
            InfoBannerQAdapter adapter = new InfoBannerQAdapter(R.layout.info_banner_item);
            adapter.setNewData(pages);
            list.setAdapter(adapter);
            // With an exact 300 by 300 viewport, only page 0 is laid out before any scroll, as the
            // first assertion checks.
            list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 300, 300);
            assertEquals(Arrays.asList(0), positions(list));
            // two and a half pages back at once: pages 4, 3 and 2 are added before page 0
            list.scrollBy(orientation == RecyclerView.HORIZONTAL ? -750 : 0, orientation == RecyclerView.VERTICAL ? -750 : 0);
            assertEquals(Arrays.asList(2, 3), positions(list));
        }

        // On the BannerView built in code, smoothScrollToPosition runs before any adapter is set,
        // and setAdapter runs twice, the second time with an empty adapter. indicatorLayout still
        // stays null.
        BannerView banner = new BannerView(context);
        banner.recyclerView.smoothScrollToPosition(1);
        InfoBannerQAdapter first = new InfoBannerQAdapter(R.layout.info_banner_item);
        first.setNewData(pages);
        banner.setAdapter(first);
        banner.setAdapter(new InfoBannerQAdapter(R.layout.info_banner_item));
        assertNull(banner.indicatorLayout);
    }

    @Test
    public void pagingLoadsMoreUntilAnEmptyPageRollsBackAFailureAndRefreshStartsOver() {
        // Twelve more articles are appended to the server list. After this, page 1 yields 10 rows
        // and page 2 brings the total to 17.
        for (int i = 0; i < 12; i++) {
            JSONObject article = new JSONObject();
            article.put("id", 10 + i);
            article.put("title", "Extra " + i);
            article.put("createtime", "2020-06-01 10:00");
            server.information.add(article);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeDataFragment home = homeList(activity);
        assertEquals(10, home.getAdapter().getData().size());

        // a failed page leaves page 1 current, and a tap on the footer asks for page 2 again
        server.http.removeContext("/");
        // With the root context removed, every request fails. Scrolling to the footer is what
        // starts the page-2 load here.
        waitForFooter(home.recyclerView, "加载失败，点击重试");
        assertEquals(1, home.requestedPage);
        // The handler is restored on the same path before the tap. The footer holder exists
        // because waitForFooter has just found it at the last position.
        server.http.createContext("/", server::handle);
        home.recyclerView.findViewHolderForAdapterPosition(home.getAdapter().getItemCount() - 1).itemView.performClick();
        // 17 rows are the 10 from page 1 plus 7 from page 2. currentPage becomes 2 only after the
        // retried page succeeds.
        waitUntil(() -> home.getAdapter().getData().size() == 17);
        assertEquals(2, home.currentPage);

        // page 3 is empty: the list ends and keeps its rows
        waitForFooter(home.recyclerView, "没有更多了");
        assertEquals(17, home.getAdapter().getData().size());

        // a refresh (pull) clears the list and banner and loads page 1 anew
        JSONObject article = new JSONObject();
        article.put("id", 30);
        article.put("title", "Fresh");
        article.put("createtime", "2020-06-02 10:00");
        // Index 0 puts the new article first on the server, so the refreshed page 1 must start
        // with id 30.
        server.information.add(0, article);
        // onRefresh is called directly, and the next assertion runs before any wait, so the
        // clearing must happen synchronously. Adding the two sizes checks that both are zero in
        // one assertion.
        home.onRefresh();
        assertEquals(0, home.getAdapter().getData().size() + banner(home).getData().size());
        waitUntil(() -> home.getAdapter().getData().size() == 10);
        assertEquals(30, home.getAdapter().getData().get(0).getId());
        assertEquals(2, banner(home).getData().size());
        // Both counters are back at 1, so the next load-more asks for page 2 again.
        assertEquals(1, home.currentPage);
        assertEquals(1, home.requestedPage);
    }

    @Test
    public void listAdaptersSplitBannerItemsFromRows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeDataFragment home = homeList(activity);
        List<InformationBean> articles = new ArrayList<>();
        // The ids come from the list size (0 to 3). After setNewData, the beans with a null or
        // empty createtime (ids 1 and 2) are in the banner, and 0 and 3 stay as rows.
        for (String time : new String[]{"2020-06-01", null, "", "2020-06-02"}) {
            InformationBean bean = new InformationBean();
            bean.setId(articles.size());
            bean.setCreatetime(time);
            articles.add(bean);
        }
        home.getAdapter().setNewData(articles);
        assertEquals(Arrays.asList(1, 2), ids(banner(home).getData()));
        assertEquals(Arrays.asList(0, 3), ids(home.getAdapter().getData()));

        // Tab 1 holds IPFragment, and its first child page's grid adapter is used.
        activity.tabLayout.getTabAt(1).select();
        Fragment ip = activity.getSupportFragmentManager().findFragmentByTag(IPFragment.class.getName());
        BaseQuickAdapter<IPBean, ?> grid = ((IPDataFragment) ip.getChildFragmentManager().getFragments().get(0)).getAdapter();
        List<IPBean> entries = new ArrayList<>();
        // Beans with null and with empty themes land in the banner, and only the one with a theme
        // stays a grid cell. The lists are compared by equals in order.
        for (List<String> themes : Arrays.asList(null, Collections.<String>emptyList(), Arrays.asList("Drama"))) {
            IPBean bean = new IPBean();
            bean.setThemes(themes);
            entries.add(bean);
        }
        grid.setNewData(entries);
        BaseQuickAdapter<IPBean, ?> ipBanner = (BaseQuickAdapter<IPBean, ?>) ((BannerView) grid.getHeaderLayout().getChildAt(0)).getAdapter();
        assertEquals(entries.subList(0, 2), ipBanner.getData());
        assertEquals(entries.subList(2, 3), grid.getData());
    }

    @Test
    public void infoDetailLoadsByIdAndShowsThePageAndCounts() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("detail://manyu/info?id=2"));
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
        // The loaded article, the WebView URL and both count texts are checked only after
        // information is set. The expected URL is detailUrl plus the id from the intent's query
        // and the language code of the default locale.
        waitUntil(() -> detail.information != null);
        assertEquals(detail.detailUrl + "id=2&language=" + Locale.getDefault().getLanguage(),
                shadowOf(detail.webView).getLastLoadedUrl());
        // The server entry at index 1 supplies the expected click and transpond strings.
        JSONObject article = server.information.getJSONObject(1);
        assertEquals(article.getString("click"), detail.clickCountText.getText().toString());
        assertEquals(article.getString("transpond"), detail.transpondCountText.getText().toString());

        // For an id the server does not know, no activity reference is kept; the test only waits
        // for the toast text.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("detail://manyu/info?id=99"));
        Robolectric.buildActivity(InfoDetailActivity.class, intent).setup();
        waitUntil(() -> "No such article".equals(ShadowToast.getTextOfLatestToast()));
    }
}
