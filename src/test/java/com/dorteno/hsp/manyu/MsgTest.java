/*
 * Robolectric tests of the messages tab. openTab starts MainActivity, selects tab 2 and keeps the
 * MsgFragment; row lays the list out at 480 by 2000 so every message has a holder; check sets one
 * row's checkbox. Clicking statusText moves the adapter status as the asserts show: from 0 to 2
 * (selecting with nothing checked), and back from 2 to 0. Checking a row moves 2 to 1, and
 * clicking in 1 sends the read marks to the server, reloads and returns to 0. The tests cover this
 * cycle, the login prompt without a user, check-all, expanding text, and a view rebuilt by detach
 * and attach.
 */
package com.dorteno.hsp.manyu;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.adapter.MsgQAdapter;
import com.dorteno.hsp.manyu.customview.expandabletextview.ExpandableTextView;
import com.dorteno.hsp.manyu.entry.UserBean;
import com.dorteno.hsp.manyu.ui.login.LoginAndRegActivity;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.ui.main.msg.MsgFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MsgTest extends AppTestBase {
    /**
     * Set again by openTab in every test. msg keeps the last MsgFragment found, or stays null if
     * there is none.
     */
    MainActivity activity;
    MsgFragment msg;

    /** Opens the messages tab the way a user does. */
    void openTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabLayout.getTabAt(2).select();
        waitUntil(() -> true);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgFragment) msg = (MsgFragment) f;
        }
    }

    /** The row of a message, with the list laid out tall enough to hold them all. */
    BaseViewHolder row(int dataPosition) {
        // The list is measured and laid out on every call, so holders exist after the data or
        // header changed. The adapter position is the data position plus the header count, which
        // is 1 while selecting and 0 otherwise, as the assertions show.
        RecyclerView list = msg.adapter.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return (BaseViewHolder) list.findViewHolderForAdapterPosition(dataPosition + msg.adapter.getHeaderLayoutCount());
    }

    void check(int dataPosition, boolean checked) {
        ((CheckBox) row(dataPosition).getView(R.id.item_checkbox)).setChecked(checked);
    }

    String label() {
        return msg.statusText.getText().toString();
    }

    @Test
    public void markCheckedMessagesReadAndReload() throws Exception {
        UserBean user = logIn("13800000001", "secret1");
        // Messages 6 to 14 are added to the user's own messages. The list then holds 14, newest id
        // first: 14 at index 0 and 1 at index 13.
        for (int id = 6; id <= 14; id++) {
            server.messages.add(JSON.parseObject("{\"id\":" + id + ",\"title\":\"M" + id + "\",\"value\":\"Text\"}"));
        }
        openTab();
        MsgQAdapter adapter = msg.adapter;
        waitUntil(() -> adapter.getData().size() == 14);
        assertEquals(14, adapter.getData().get(0).getId());
        assertEquals(1, adapter.getData().get(13).getId());
        assertEquals(View.GONE, msg.emptyView.getVisibility());
        assertEquals("编辑", label());

        // Two taps on the text flip collapsed off and then back on.
        row(0).getView(R.id.item_content).performClick();
        assertFalse(((ExpandableTextView) row(0).getView(R.id.item_content)).collapsed);
        row(0).getView(R.id.item_content).performClick();
        assertTrue(((ExpandableTextView) row(0).getView(R.id.item_content)).collapsed);

        msg.statusText.performClick();
        assertEquals(2, adapter.getStatus());
        assertEquals("完成", label());
        assertEquals(1, adapter.getHeaderLayoutCount());
        assertEquals(View.VISIBLE, row(0).getView(R.id.item_checkbox).getVisibility());

        // The ids are read before checking, because the reload removes these rows.
        int first = adapter.getData().get(0).getId(), second = adapter.getData().get(1).getId();
        check(0, true);
        check(1, true);
        assertEquals(1, adapter.getStatus());
        assertEquals("标为已读", label());
        // In state 1 the click sends the read marks. The server then records exactly the two
        // checked ids for this user, and the reload leaves 12 rows, none of them the two checked
        // ones.
        msg.statusText.performClick();
        waitUntil(() -> adapter.getData().size() == 12);
        assertEquals(new HashSet<>(Arrays.asList(first, second)), server.readMessages.get(user.getId()));
        for (int i = 0; i < 12; i++) {
            assertTrue(adapter.getData().get(i).getId() != first && adapter.getData().get(i).getId() != second);
        }
        assertEquals(0, adapter.getStatus());
        assertEquals("编辑", label());

        // Two clicks go from 0 to 2 and back to 0 without sending anything; the header is removed
        // and the checkboxes are hidden again.
        msg.statusText.performClick();
        msg.statusText.performClick();
        assertEquals(0, adapter.getStatus());
        assertEquals("编辑", label());
        assertEquals(0, adapter.getHeaderLayoutCount());
        assertEquals(View.GONE, row(0).getView(R.id.item_checkbox).getVisibility());
    }

    @Test
    public void withoutLoginThePromptOpensTheLoginScreen() {
        // With no logIn call the empty view shows, and statusText is INVISIBLE, not GONE.
        openTab();
        assertEquals(View.VISIBLE, msg.emptyView.getVisibility());
        assertEquals(View.INVISIBLE, msg.statusText.getVisibility());
        msg.emptyView.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginAndRegActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkingItemsMovesTheStates() throws Exception {
        logIn("13800000002", "secret2");
        openTab();
        MsgQAdapter adapter = msg.adapter;
        waitUntil(() -> adapter.getData().size() == 5);
        msg.statusText.performClick();

        // Checking all five ticks checkAllBox. Unchecking one clears it while the status stays 1,
        // and unchecking the rest returns the status to 2, not 0.
        for (int i = 0; i < 5; i++) check(i, true);
        assertTrue(adapter.checkAllBox.isChecked());
        check(2, false);
        assertFalse(adapter.checkAllBox.isChecked());
        assertEquals(1, adapter.getStatus());
        for (int i : new int[]{0, 1, 3, 4}) check(i, false);
        assertEquals(2, adapter.getStatus());
        assertEquals("完成", label());
    }

    @Test
    public void selectAllChecksEveryItemAndEmptyListStaysInEdit() throws Exception {
        logIn("13800000003", "secret3");
        openTab();
        MsgQAdapter adapter = msg.adapter;
        waitUntil(() -> adapter.getData().size() == 5);
        msg.statusText.performClick();

        // checkAllBox checks every row and fills getCheckedIds with all 5. Unchecking it empties
        // the set and goes back to 2.
        adapter.checkAllBox.setChecked(true);
        assertEquals(1, adapter.getStatus());
        assertEquals("标为已读", label());
        assertEquals(5, adapter.getCheckedIds().size());
        assertTrue(((CheckBox) row(4).getView(R.id.item_checkbox)).isChecked());
        adapter.checkAllBox.setChecked(false);
        assertEquals(2, adapter.getStatus());
        assertEquals(0, adapter.getCheckedIds().size());

        // with no messages left, "edit" stays in state 0
        adapter.checkAllBox.setChecked(true);
        // All five are marked read, so the reload leaves the list empty.
        msg.statusText.performClick();
        waitUntil(() -> adapter.getData().isEmpty());
        msg.statusText.performClick();
        assertEquals(0, adapter.getStatus());
        assertEquals("编辑", label());
    }

    @Test
    public void tappingTextInSelectionModeExpandsThatMessage() throws Exception {
        logIn("13800000005", "secret5");
        openTab();
        waitUntil(() -> msg.adapter.getData().size() == 5);
        msg.statusText.performClick();
        // In selection mode a tap on row 1's text expands only that message; row 0 stays
        // collapsed.
        row(1).getView(R.id.item_content).performClick();
        assertFalse(((ExpandableTextView) row(1).getView(R.id.item_content)).collapsed);
        assertTrue(((ExpandableTextView) row(0).getView(R.id.item_content)).collapsed);
    }

    @Test
    public void pageWhoseViewWasRebuiltStillMarksRead() throws Exception {
        logIn("13800000004", "secret4");
        openTab();
        waitUntil(() -> msg.adapter.getData().size() == 5);
        // Detaching destroys the fragment's view and attaching builds a new one. The adapter is
        // read again after attach, because the rebuilt view may have a new one.
        activity.getSupportFragmentManager().beginTransaction().detach(msg).commitNow();
        assertFalse(msg.viewModel.readResult.hasObservers()); // none left behind by the destroyed view
        activity.getSupportFragmentManager().beginTransaction().attach(msg).commitNow();
        MsgQAdapter adapter = msg.adapter;
        waitUntil(() -> adapter.getData().size() == 5);
        msg.statusText.performClick();
        check(0, true);
        msg.statusText.performClick();
        // One checked message marked read leaves 4 of the 5.
        waitUntil(() -> adapter.getData().size() == 4);
    }
}
