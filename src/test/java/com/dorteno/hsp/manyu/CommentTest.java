/*
 * Tests the comment screen for entry 101 as opened from its detail screen: sending a comment and
 * reporting the new count back, ignoring an empty draft, paging as the list scrolls, expanding a
 * reply, liking and unliking through the server, keeping a like whose answer arrives while its row
 * is off screen, and sending only once after the list's view is rebuilt. openComments fills the
 * shared fields that the tests and row() then use.
 */
package com.dorteno.hsp.manyu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.entry.CommentBean;
import com.dorteno.hsp.manyu.ui.CartoonDetailActivity;
import com.dorteno.hsp.manyu.ui.CommentActivity;
import com.dorteno.hsp.manyu.ui.comment.CommentDataFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ApiManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppTestBase {
    CartoonDetailActivity detail;
    /**
     * Kept so the comment screen's result can be handed back to the detail screen by hand, as the
     * system would do.
     */
    ShadowActivity.IntentForResult opened;
    CommentActivity screen;
    CommentDataFragment comments;

    /** Logs in, opens entry 101's detail, taps its comment button and opens the screen it starts. */
    void openComments() throws Exception {
        logIn("13800000001", "secret1");
        detail = Robolectric.buildActivity(CartoonDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("detail://manyu/cartoon?id=101"))).setup().get();
        waitUntil(() -> detail.ipBean != null);
        detail.findViewById(R.id.liner_comment_button).performClick();
        opened = shadowOf(detail).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(CommentActivity.class, opened.intent).setup().get();
        comments = (CommentDataFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(CommentDataFragment.class.getName());
        // Returns once the first page has arrived. With nothing added, entry 101 shows two
        // comments.
        waitUntil(() -> comments.getAdapter().getData().size() > 0);
    }

    BaseViewHolder row(int position) {
        // The idle binds any pending adapter changes first. The holder is null when the row is off
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseViewHolder) comments.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void sentCommentIsListedAndCountedOnTheDetailScreen() throws Exception {
        openComments();
        // The count shown before sending, against which the count after the returned result is
        // checked.
        int before = Integer.parseInt(detail.commentCountView.getText().toString());
        assertEquals(2, comments.getAdapter().getData().size());

        // Tapping the entry opens the input panel's popup. Text typed there is copied back into
        // replyEntry, as the next asserts check.
        comments.replyEntry.performClick();
        EditText input = comments.inputPanel.panelView.findViewById(R.id.tv_add_reply);
        assertTrue(comments.inputPanel.popupWindow.isShowing());
        input.setText("Lovely lamps");
        assertEquals("Lovely lamps", comments.replyEntry.getText().toString());
        comments.inputPanel.panelView.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> comments.getAdapter().getData().size() == 3);
        // The new comment comes first both in the list and in the server's store, and the entry is
        // emptied after sending.
        assertEquals("Lovely lamps", comments.getAdapter().getItem(0).getDetails());
        assertEquals("Lovely lamps", server.comments.get(0).getString("details"));
        assertEquals("", comments.replyEntry.getText().toString());

        // Back sets RESULT_OK. Handing that result to the detail screen must raise its comment
        // count by one.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(detail).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(String.valueOf(before + 1), detail.commentCountView.getText().toString());
    }

    @Test
    public void emptyDraftSendsNothing() throws Exception {
        openComments();
        screen.findViewById(R.id.tv_send).performClick();
        // With an empty draft nothing reaches the view model, and the result reports 0 new
        // comments. The -1 default would show up if the extra were missing.
        assertNull(comments.viewModel.submitParams.getValue());
        screen.onBackPressed();
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("new_count", -1));
    }

    @Test
    public void listPagesOnScroll() throws Exception {
        String token = logIn("13800000002", "secret2").getLogin_token();
        // Eleven added plus two seed comments make 13. The first page shows ten, newest first (c10
        // down to c1), and scrolling to row 10 loads the other three, with c0 at index 10.
        for (int i = 0; i < 11; i++) {
            post("comment/add", "token=" + token + "&cid=101&details=c" + i);
        }
        openComments();
        assertEquals(10, comments.getAdapter().getData().size());
        comments.recyclerView.scrollToPosition(10);
        waitUntil(() -> comments.getAdapter().getData().size() == 13);
        assertEquals("c0", comments.getAdapter().getItem(10).getDetails());
    }

    @Test
    public void tappingTheReplyExpandsAndCollapsesIt() throws Exception {
        openComments();
        // cl_item starts at one line. Each tap switches between 1 and Integer.MAX_VALUE lines, and
        // the row is looked up again after every tap in case it was rebound.
        TextView reply = row(1).getView(R.id.cl_item);
        assertEquals(1, reply.getMaxLines());
        reply.performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) row(1).getView(R.id.cl_item)).getMaxLines());
        row(1).getView(R.id.cl_item).performClick();
        assertEquals(1, ((TextView) row(1).getView(R.id.cl_item)).getMaxLines());
    }

    @Test
    public void likeAndUnlikeGoThroughTheServer() throws Exception {
        openComments();
        BaseViewHolder row = row(1); // seed comment 1, the last stored on the server
        // The like count goes from 4 to 5 and back to 4, in the row and in the server's record at
        // index 2, which this test checks against row 1.
        assertEquals("4", ((TextView) row.getView(R.id.tv_like_count)).getText().toString());
        row.getView(R.id.iv_like_icon).performClick();
        waitUntil(() -> row.getView(R.id.iv_like_icon).isSelected());
        assertEquals("5", ((TextView) row.getView(R.id.tv_like_count)).getText().toString());
        assertEquals(5, server.comments.get(2).getIntValue("likes"));

        row.getView(R.id.iv_like_icon).performClick();
        waitUntil(() -> !row.getView(R.id.iv_like_icon).isSelected());
        assertEquals("4", ((TextView) row.getView(R.id.tv_like_count)).getText().toString());
        assertEquals(4, server.comments.get(2).getIntValue("likes"));
    }

    @Test
    public void likeAnsweredWhileTheRowIsOffScreenIsKept() throws Exception {
        String token = logIn("13800000002", "secret2").getLogin_token();
        for (int i = 0; i < 11; i++) {
            post("comment/add", "token=" + token + "&cid=101&details=c" + i);
        }
        openComments();
        CommentBean liked = comments.getAdapter().getItem(1);
        // Row 1 (c9, with no likes) is liked, and the list is scrolled away before the answer
        // arrives. Measuring and laying out by hand makes the scroll take effect, and the null
        // check proves no holder is bound to that item.
        row(1).getView(R.id.iv_like_icon).performClick();
        RecyclerView list = comments.recyclerView;
        list.scrollToPosition(9);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertNull(list.findViewHolderForItemId(liked.getId()));
        // The answer must still be written to the bean, so when the row is scrolled back it shows
        // selected with a count of 1.
        waitUntil(liked::getIslikes);
        list.scrollToPosition(0);
        assertTrue(row(1).getView(R.id.iv_like_icon).isSelected());
        assertEquals("1", ((TextView) row(1).getView(R.id.tv_like_count)).getText().toString());
    }

    @Test
    public void listWhoseViewWasRebuiltSendsACommentOnce() throws Exception {
        openComments();
        int stored = server.comments.size();
        // Detaching and then attaching rebuilds the fragment's view while the same fragment
        // remains.
        screen.getSupportFragmentManager().beginTransaction().detach(comments).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(comments).commitNow();
        waitUntil(() -> comments.getAdapter().getData().size() == 2);
        comments.replyEntry.performClick();
        ((EditText) comments.inputPanel.panelView.findViewById(R.id.tv_add_reply)).setText("Once");
        comments.inputPanel.panelView.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> comments.getAdapter().getData().size() == 3);
        // Waiting until OkHttp's dispatcher has no running calls, then idling once more, lets any
        // second request finish before the server's store is counted.
        waitUntil(() -> ApiManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        waitUntil(() -> true);
        // Both the server's store and the fragment's own count must grow by exactly one.
        assertEquals(stored + 1, server.comments.size());
        assertEquals(1, comments.getCommentCount());
    }
}
