/*
 * Tests the search page opened from the home and IP tabs of MainActivity against the test backend
 * server. openSearch taps a page's search bar and waits for SearchResultFragment's default list.
 * search types a keyword into the parent SearchFragment's input and fires the search action.
 * titles reads the adapter's rows, and clickRow taps one row and returns the URI of the detail
 * screen it starts. Expected counts follow the server, whose default list is the most-clicked
 * items capped at ten and whose keyword results come ten to a page.
 */
package com.dorteno.hsp.manyu;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorteno.hsp.manyu.entry.SearchBean;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.ui.main.home.HomeFragment;
import com.dorteno.hsp.manyu.ui.main.ip.IPFragment;
import com.dorteno.hsp.manyu.ui.main.search.SearchFragment;
import com.dorteno.hsp.manyu.ui.main.search.SearchResultFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {

    /** Taps the search bar of the given page and waits for the default list of the search page. */
    static SearchResultFragment openSearch(MainActivity activity, Fragment page) {
        waitUntil(() -> true);
        page.getView().findViewById(R.id.search_content).performClick();
        waitUntil(() -> true);
        // The search page is looked up with its class name as the tag, and its resultFragment
        // holds the list.
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SearchFragment.class.getName());
        SearchResultFragment result = (SearchResultFragment) search.resultFragment;
        // The default list loads after the page opens, so callers get a fragment whose adapter
        // already has rows.
        waitUntil(() -> result.getAdapter().getData().size() > 0);
        return result;
    }

    static void search(SearchResultFragment result, String keyword) {
        // The input belongs to the parent SearchFragment, not to the result fragment.
        EditText input = result.getParentFragment().getView().findViewById(R.id.search_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static List<String> titles(SearchResultFragment result) {
        List<String> titles = new ArrayList<>();
        for (SearchBean bean : result.getAdapter().getData()) titles.add(bean.getTitle());
        return titles;
    }

    static String clickRow(MainActivity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only asks for the row. The holder exists once a layout pass binds it, so the
        // test waits for it before clicking.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getDataString gives the started intent's URI, which shows which detail screen opened and
        // for which id.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void homeSearchListsArticlesThenPagesKeywordResultsAndOpensOne() {
        // Adds twelve extra articles, ids 10 to 21, so a keyword search spans two pages of ten.
        for (int i = 0; i < 12; i++) {
            JSONObject article = new JSONObject();
            article.put("id", 10 + i);
            article.put("title", "Extra " + i);
            server.information.add(article);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        SearchResultFragment result = openSearch(activity, home);
        // search/default caps the default list at PAGE_SIZE, ten, even though there are now more
        // articles.
        assertEquals(10, result.getAdapter().getData().size());
        // The search page opens over the home page, which stays in place.
        assertFalse(home.isRemoving());

        search(result, "");
        // An empty keyword sends no search, so the search parameters stay null.
        assertNull(result.viewModel.searchParams.getValue());

        search(result, "extra");
        // Twelve matches come as a page of 10 and then a page of 2. The test waits until the
        // footer shows the given text after the second page.
        HomeInfoTest.waitForFooter(result.recyclerView, "没有更多了");
        assertEquals(12, result.getAdapter().getData().size());
        // Matches keep the server's article order, so the last row is Extra 11 and row 0 is id 10.
        assertEquals("Extra 11", titles(result).get(11));
        assertEquals("detail://manyu/info?id=10", clickRow(activity, result.recyclerView, 0));
    }

    @Test
    public void ipSearchListsEntriesAndOpensCartoonOrComicByBannerType() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabLayout.getTabAt(1).select();
        Fragment ip = activity.getSupportFragmentManager().findFragmentByTag(IPFragment.class.getName());
        SearchResultFragment result = openSearch(activity, ip);
        // The IP default list holds every entry, seven here, which is under the cap of ten.
        assertEquals(7, result.getAdapter().getData().size());

        search(result, "paper");
        waitUntil(() -> titles(result).equals(Arrays.asList("Paper Lantern")));
        // The server gives type-0 entries bannertype 2 and all others 3. Moon Rabbit opens a
        // cartoon screen and Paper Lantern a comic screen, each with inner=true.
        assertEquals("detail://manyu/comic?id=201&inner=true", clickRow(activity, result.recyclerView, 0));
        search(result, "moon");
        waitUntil(() -> titles(result).equals(Arrays.asList("Moon Rabbit")));
        assertEquals("detail://manyu/cartoon?id=101&inner=true", clickRow(activity, result.recyclerView, 0));
    }

    @Test
    public void searchBeforeTheFirstLoadListsTheKeywordResults() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabLayout.getTabAt(1).select();
        Fragment ip = activity.getSupportFragmentManager().findFragmentByTag(IPFragment.class.getName());
        waitUntil(() -> true);
        ip.getView().findViewById(R.id.search_content).performClick();
        // Running pending transactions makes the search page exist at once, before its default
        // list can load.
        activity.getSupportFragmentManager().executePendingTransactions();
        SearchResultFragment result = (SearchResultFragment) ((SearchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SearchFragment.class.getName())).resultFragment;
        assertNull(result.initialResults); // the enter transition has not ended yet
        search(result, "paper");
        waitUntil(() -> titles(result).equals(Arrays.asList("Paper Lantern")));
    }

    @Test
    public void ipResultRowsShowOnlyTheirOwnFirstTheme() {
        // The first entry gets an empty themes array and the second gets none at all, covering
        // both ways of having no theme.
        server.entries.getJSONObject(0).put("themes", new JSONArray());
        server.entries.getJSONObject(1).remove("themes");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabLayout.getTabAt(1).select();
        SearchResultFragment result = openSearch(activity,
                activity.getSupportFragmentManager().findFragmentByTag(IPFragment.class.getName()));
        // one row rebound from item to item, as the list does when it recycles a row
        BaseQuickAdapter adapter = result.getAdapter();
        // Adapter positions start after any header rows, so data index i is bound at position i +
        // first.
        int first = adapter.getHeaderLayoutCount();
        RecyclerView.ViewHolder row = adapter.createViewHolder(result.recyclerView, adapter.getItemViewType(first));
        TextView theme = row.itemView.findViewById(R.id.item_theme);
        // Rebinding the same holder in this order shows whether a row without a theme hides the
        // view that 103 left visible. Only 103 has a theme here.
        for (int id : new int[]{103, 101, 103, 102}) {
            // Finds the data index of the id; an id that is absent would run past the data and
            // throw.
            int position = 0;
            while (result.getAdapter().getData().get(position).getId() != id) position++;
            adapter.bindViewHolder(row, position + first);
            assertEquals(id == 103 ? View.VISIBLE : View.GONE, theme.getVisibility());
        }
        // The last bind, for 102, hid the view but kept the text set when 103 was bound, which is
        // 103's first theme.
        assertEquals("Slice of life", theme.getText().toString());
    }
}
