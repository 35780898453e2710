/*
 * Covers favourites from end to end: collecting on a detail screen, opening favourites from the
 * main screen, following a row back to its detail and uncollecting there, and loading a user's
 * comics in pages as the list scrolls. The favourites helper builds the main activity, starts the
 * collect activity from the intent the main activity fired, selects the requested tab and returns
 * that tab's fragment. It returns only once the fragment's list has the expected size and
 * refreshing has stopped.
 */
package com.dorteno.hsp.manyu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.dorteno.hsp.manyu.ui.CartoonDetailActivity;
import com.dorteno.hsp.manyu.ui.collect.CollectActivity;
import com.dorteno.hsp.manyu.ui.collect.CollectDataFragment;
import com.dorteno.hsp.manyu.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CollectTest extends AppTestBase {

    /** Opens favourites from the mine tab and returns the page of the given type once it loaded. */
    static CollectDataFragment favourites(int type, int size) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 holds layout_collect. The idle lets that tab's fragment inflate before the
        // view is looked up.
        main.tabLayout.getTabAt(3).select();
        waitUntil(() -> true);
        main.findViewById(R.id.layout_collect).performClick();
        // Robolectric only records started activities. The recorded intent is taken here and its
        // target is built by hand, a pattern all these tests follow.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
        ((TabLayout) collect.findViewById(R.id.tab_layout)).getTabAt(type).select();
        waitUntil(() -> true);
        // Every fragment of the collect activity is cast to CollectDataFragment, so any other kind
        // of fragment added there makes this loop throw.
        for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
            CollectDataFragment page = (CollectDataFragment) f;
            if (page.tabType == type) {
                // The wait covers both the size and the refresh flag, so a page still refreshing
                // is not returned even when its size already matches.
                waitUntil(() -> page.getAdapter().getData().size() == size && !page.refreshLayout.isRefreshing());
                return page;
            }
        }
        throw new AssertionError("no page of type " + type);
    }

    @Test
    public void entriesCollectedOnTheDetailScreenAreListedAndOpenTheirDetail() throws Exception {
        logIn("13800000003", "secret3");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("detail://manyu/cartoon?id=103"));
        CartoonDetailActivity detail = Robolectric.buildActivity(CartoonDetailActivity.class, link).setup().get();
        waitUntil(() -> detail.ipBean != null);
        // The click goes to the server. The button becomes selected only after the answer reaches
        // the main thread.
        detail.collectButton.performClick();
        waitUntil(detail.collectButton::isSelected);

        CollectDataFragment cartoons = favourites(0, 1);
        View row = cartoons.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("River Lights", ((TextView) row.findViewById(R.id.item_content)).getText().toString());
        row.performClick();
        Intent opened = shadowOf(cartoons.getActivity()).getNextStartedActivity();
        // A row opens its detail with inner=true appended. As DetailTest shows, back on such a
        // screen only finishes it and does not start the main screen.
        assertEquals("detail://manyu/cartoon?id=103&inner=true", opened.getDataString());

        CartoonDetailActivity fromList = Robolectric.buildActivity(CartoonDetailActivity.class, opened).setup().get();
        waitUntil(() -> fromList.ipBean != null && fromList.collectButton.isSelected());
        fromList.collectButton.performClick();
        waitUntil(() -> !fromList.collectButton.isSelected());
        // A newly opened favourites page must be empty. This shows the removal reached the server
        // and did not only change the button.
        assertEquals(Collections.emptyList(), favourites(0, 0).getAdapter().getData());
    }

    @Test
    public void theComicTabPagesThroughTheUsersComics() throws Exception {
        String token = logIn("13800000004", "secret4").getLogin_token();
        // Adds twelve comics to the server's catalogue and collects them, ids 400 to 411 titled
        // Comic 0 to Comic 11.
        for (int i = 0; i < 12; i++) {
            JSONObject entry = new JSONObject();
            entry.put("id", 400 + i);
            entry.put("type", 1);
            entry.put("title", "Comic " + i);
            server.entries.add(entry);
            post("collect/add", "token=" + token + "&type=1&id=" + (400 + i));
        }
        // A cartoon (type 0) is collected as well, so the comic tab must leave it out.
        post("collect/add", "token=" + token + "&type=0&id=101");
        // The first page holds ten, newest first, so index 0 is Comic 11 and index 9 is Comic 2.
        CollectDataFragment comics = favourites(1, 10);
        assertEquals("Comic 11", comics.getAdapter().getData().get(0).getTitle());
        RecyclerView list = comics.recyclerView;
        // Scrolling to the last row loads the next page. Its two items, Comic 1 and then Comic 0,
        // bring the list to 12.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> comics.getAdapter().getData().size() == 12);
        assertEquals(Arrays.asList("Comic 1", "Comic 0"), Arrays.asList(comics.getAdapter().getData().get(10).getTitle(),
                comics.getAdapter().getData().get(11).getTitle()));
    }
}
