/*
 * Tests the cartoon, comic and info detail screens opened from detail links. The checks cover the
 * fields shown from the server's entry; collecting and uncollecting and how they survive a reload;
 * sending logged-out users to login; adding a returned comment count; back behaviour under the
 * inner flag; and closing when the id is missing. Other checks cover the image preview opened from
 * the cover or a stage photo and the shared view it returns to, the preview's postponed enter
 * transition, and cover and share doing nothing before the entry has loaded. The cartoon and
 * fields helpers build a screen, wait until its ipBean has loaded and read its text views.
 */
package com.dorteno.hsp.manyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorteno.hsp.manyu.base.ShareActivity;
import com.dorteno.hsp.manyu.ui.CartoonDetailActivity;
import com.dorteno.hsp.manyu.ui.ComicDetailActivity;
import com.dorteno.hsp.manyu.ui.CommentActivity;
import com.dorteno.hsp.manyu.ui.ContactUsActivity;
import com.dorteno.hsp.manyu.ui.InfoDetailActivity;
import com.dorteno.hsp.manyu.ui.login.LoginAndRegActivity;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.ui.preview.img.PreviewImgActivity;
import com.dorteno.hsp.manyu.ui.preview.img.PreviewImgItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.backend.BackendServer;
import unnamed.ApiManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {

    static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    static CartoonDetailActivity cartoon(String uri) {
        CartoonDetailActivity activity = Robolectric.buildActivity(CartoonDetailActivity.class, link(uri)).setup().get();
        // ipBean is set only once the server's answer has been applied on the main thread.
        waitUntil(() -> activity.ipBean != null);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Themes, language, nation, age type and date as the detail screens show them. */
    static String fields(Activity a) {
        // Themes are joined by commas and the other fields by spaces, so a missing third theme
        // leaves a trailing comma, as in the comic's expected "Drama,History, Chinese".
        return text(a, R.id.txt_theme_1) + "," + text(a, R.id.txt_theme_2) + "," + text(a, R.id.txt_theme_3) + " "
                + text(a, R.id.txt_language) + " " + text(a, R.id.txt_nation) + " " + text(a, R.id.txt_age_type)
                + " " + text(a, R.id.txt_created_at);
    }

    @Test
    public void cartoonDetailShowsEveryFieldOfTheEntry() {
        CartoonDetailActivity detail = cartoon("detail://manyu/cartoon?id=101");
        assertEquals("Fantasy,Family,Comedy Chinese China All ages 2019-10-01", fields(detail));
        assertEquals("Moon Rabbit", text(detail, R.id.txt_title));
        assertEquals("收藏人数：12人", text(detail, R.id.txt_collect_top));
        assertEquals("时长：24分钟", text(detail, R.id.txt_duration));
        assertEquals("530", text(detail, R.id.txt_click));
        assertEquals("A rabbit keeps the moon's lamps lit.", text(detail, R.id.txt_detials).trim());
        assertEquals("12", text(detail, R.id.txt_collection_count));
        // Read from the server's own entry, so this check follows the seed data instead of a fixed
        // number.
        assertEquals(String.valueOf(BackendServer.find(server.entries, 101).getIntValue("comment")),
                text(detail, R.id.txt_comment_count));
        assertEquals("6", text(detail, R.id.txt_share_count));
        assertEquals(View.VISIBLE, detail.stagePhotosList.getVisibility());
        // Stage photos are the served image URLs under the server root, in the entry's order.
        assertEquals(Arrays.asList(server.getRoot() + "img/101-a.png", server.getRoot() + "img/101-b.png"),
                ((BaseQuickAdapter<?, ?>) detail.stagePhotosList.getAdapter()).getData());
    }

    @Test
    public void comicCollectAndCancelGoThroughTheServerAndSurviveAReload() throws Exception {
        // The user's id is the key of server.favourites.
        int user = logIn("13800000001", "secret1").getId();
        Intent intent = link("detail://manyu/comic?id=201&inner=true");
        ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class, intent).setup().get();
        waitUntil(() -> detail.ipBean != null);
        assertEquals("Paper Lantern", text(detail, R.id.txt_title));
        assertEquals("Drama,History, Chinese China 12+ 2019-05-11", fields(detail));
        assertEquals("380", text(detail, R.id.txt_click));
        assertEquals("A weekly comic about a lantern maker.", text(detail, R.id.txt_detials).trim());
        assertEquals("9", text(detail, R.id.txt_collection_count));

        // Collecting raises the shown count from 9 to 10 and adds 201 to the user's favourites on
        // the server.
        detail.collectButton.performClick();
        waitUntil(detail.collectButton::isSelected);
        assertEquals("10", text(detail, R.id.txt_collection_count));
        assertTrue(server.favourites.get(user).contains(201));

        // A second activity built from the same intent loads again from the server, so the
        // selected button and the count of 10 must come from stored data.
        ComicDetailActivity reloaded = Robolectric.buildActivity(ComicDetailActivity.class, intent).setup().get();
        waitUntil(() -> reloaded.ipBean != null);
        assertTrue(reloaded.collectButton.isSelected());
        assertEquals("10", text(reloaded, R.id.txt_collection_count));

        reloaded.collectButton.performClick();
        waitUntil(() -> !reloaded.collectButton.isSelected());
        assertEquals("9", text(reloaded, R.id.txt_collection_count));
        assertFalse(server.favourites.get(user).contains(201));
    }

    @Test
    public void withoutLoginCollectCommentAndContactOpenTheLoginScreen() {
        CartoonDetailActivity detail = cartoon("detail://manyu/cartoon?id=101");
        // Without a session, each of the three actions starts the login screen, and collect leaves
        // the button unselected.
        for (int id : new int[]{R.id.liner_collect_button, R.id.liner_comment_button, R.id.txt_contact_us}) {
            detail.findViewById(id).performClick();
            assertEquals(LoginAndRegActivity.class.getName(),
                    shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(detail.collectButton.isSelected());
    }

    @Test
    public void loggedInCommentCountComingBackIsAddedAndContactOpensItsScreen() throws Exception {
        logIn("13800000002", "secret2");
        CartoonDetailActivity detail = cartoon("detail://manyu/cartoon?id=102");
        int before = Integer.parseInt(text(detail, R.id.txt_comment_count));
        // When logged in, contact opens its own screen directly.
        detail.findViewById(R.id.txt_contact_us).performClick();
        assertEquals(ContactUsActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.liner_comment_button).performClick();
        // Comments are started for a result with cid 102. A returned new_count of 2 is added to
        // the shown count.
        ShadowActivity.IntentForResult comments = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), comments.intent.getComponent().getClassName());
        assertEquals(102, comments.intent.getIntExtra("cid", -1));
        shadowOf(detail).receiveResult(comments.intent, Activity.RESULT_OK, new Intent().putExtra("new_count", 2));
        assertEquals(String.valueOf(before + 2), text(detail, R.id.txt_comment_count));
    }

    @Test
    public void backFollowsTheInnerFlagAndAMissingIdClosesTheScreen() {
        // With inner=true, back only finishes. Without it, back also starts MainActivity.
        CartoonDetailActivity inner = cartoon("detail://manyu/cartoon?id=101&inner=true");
        inner.findViewById(R.id.iv_back).performClick();
        assertTrue(inner.isFinishing());
        assertNull(shadowOf(inner).getNextStartedActivity());

        CartoonDetailActivity outer = cartoon("detail://manyu/cartoon?id=101");
        outer.findViewById(R.id.iv_back).performClick();
        assertTrue(outer.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(outer).getNextStartedActivity().getComponent().getClassName());

        // A link without an id makes the screen finish during setup.
        ActivityController<ComicDetailActivity> noId = Robolectric.buildActivity(ComicDetailActivity.class,
                link("detail://manyu/comic?inner=true")).setup();
        assertTrue(noId.get().isFinishing());
    }

    /** Waits until the preview's shown page holds an image, and checks that it is the served file. */
    static void assertShows(PreviewImgActivity preview, String file) throws Exception {
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and the
        // position, so the page shown is found from the pager's current item.
        PreviewImgItemFragment page = (PreviewImgItemFragment) preview.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp + ":" + preview.viewPager.getCurrentItem());
        // The image arrives after the call returns, so the looper runs until a bitmap drawable is
        // set.
        waitUntil(() -> page.imageView.getDrawable() instanceof BitmapDrawable);
        // The served file is read from the resources next to BackendServer. One pixel of each is
        // enough to tell the test images apart, but size and scaling are not checked.
        try (InputStream in = BackendServer.class.getResourceAsStream("img/" + file)) {
            assertEquals(BitmapFactory.decodeStream(in).getPixel(0, 0),
                    ((BitmapDrawable) page.imageView.getDrawable()).getBitmap().getPixel(1, 1));
        }
    }

    @Test
    public void coverAndStagePhotoOpenThePreviewWhoseBackReturnsTheShownUrl() throws Exception {
        CartoonDetailActivity detail = cartoon("detail://manyu/cartoon?id=101&inner=true");
        String a = server.getRoot() + "img/101-a.png";
        String b = server.getRoot() + "img/101-b.png";
        // The cover opens the preview with a one-element imgs list holding the cover URL.
        detail.coverImage.performClick();
        Intent cover = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewImgActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals(Arrays.asList(server.getRoot() + "img/101-cover.png"), cover.getStringArrayListExtra("imgs"));
        assertShows(Robolectric.buildActivity(PreviewImgActivity.class, cover).setup().get(), "101-cover.png");

        ComicDetailActivity comic = Robolectric.buildActivity(ComicDetailActivity.class,
                link("detail://manyu/comic?id=201")).setup().get();
        waitUntil(() -> comic.ipBean != null);
        comic.coverImage.performClick();
        assertEquals(Arrays.asList(server.getRoot() + "img/201-cover.png"),
                shadowOf(comic).getNextStartedActivity().getStringArrayListExtra("imgs"));

        RecyclerView strip = detail.stagePhotosList;
        // Tapping the second stage photo passes both URLs and opens the preview at position 1.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_image).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(Arrays.asList(a, b), photo.getStringArrayListExtra("imgs"));
        PreviewImgActivity preview = Robolectric.buildActivity(PreviewImgActivity.class, photo).setup().get();
        assertEquals(1, preview.viewPager.getCurrentItem());
        assertShows(preview, "101-b.png");

        // After paging to the first photo, back returns its URL under translation_name. On
        // reenter, the detail must use the first strip image as the shared view.
        preview.viewPager.setCurrentItem(0);
        assertShows(preview, "101-a.png");
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        Intent shown = shadowOf(preview).getResultIntent();
        assertEquals(a, shown.getStringExtra("translation_name"));
        detail.onActivityReenter(Activity.RESULT_OK, shown);
        assertSame(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_image),
                detail.findSharedView(detail.transitionName));
    }

    static boolean enterPostponed(Activity activity) {
        // Reads private fields of the platform Activity by reflection, so it depends on the field
        // names in the SDK that Robolectric runs.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mActivityTransitionState"), "mIsEnterPostponed");
    }

    @Test
    public void previewStartsItsEnterTransitionWhenTheImageFailsAndClosesRightAfterALoad() throws Exception {
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), PreviewImgActivity.class)
                .putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList(server.getRoot() + "img/none.png")));
        PreviewImgActivity failed = Robolectric.buildActivity(PreviewImgActivity.class, missing).setup().get();
        // The enter transition is postponed at setup and must be started even though the image
        // fails to load.
        assertTrue(enterPostponed(failed));
        waitUntil(() -> !enterPostponed(failed));

        Intent cover = new Intent(RuntimeEnvironment.getApplication(), PreviewImgActivity.class)
                .putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList(server.getRoot() + "img/101-cover.png")));
        ActivityController<PreviewImgActivity> shown = Robolectric.buildActivity(PreviewImgActivity.class, cover).setup();
        assertShows(shown.get(), "101-cover.png");
        // Destroying the preview right after a load and then moving the clock 100 ms forward lets
        // work it posted run after the destroy. Any exception that ends a background thread is
        // recorded in crashes.
        shown.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void coverAndShareDoNothingWhileTheDetailIsNotLoaded() {
        // With the root context removed, every request fails, so no screen ever loads its entry.
        server.http.removeContext("/");
        CartoonDetailActivity cartoon = Robolectric.buildActivity(CartoonDetailActivity.class,
                link("detail://manyu/cartoon?id=101")).setup().get();
        ComicDetailActivity comic = Robolectric.buildActivity(ComicDetailActivity.class,
                link("detail://manyu/comic?id=201")).setup().get();
        InfoDetailActivity info = Robolectric.buildActivity(InfoDetailActivity.class,
                link("detail://manyu/info?id=2")).setup().get();
        // Waits until every call has ended, then idles once more so their failure callbacks run.
        waitUntil(() -> ApiManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        waitUntil(() -> true);
        for (ShareActivity screen : new ShareActivity[]{cartoon, comic, info}) {
            // The info screen has no cover view and shares through iv_detail_share. On every
            // screen, neither tap may start an activity or create shareDialog.
            if (screen != info) screen.findViewById(R.id.iv_cover).performClick();
            screen.findViewById(screen == info ? R.id.iv_detail_share : R.id.liner_share_button).performClick();
            waitUntil(() -> true);
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertNull(screen.shareDialog);
        }
    }
}
