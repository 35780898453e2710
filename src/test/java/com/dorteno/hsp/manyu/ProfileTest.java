/*
 * Drives the profile screens through Robolectric against the test backend server: the Mine tab of
 * MainActivity, SettingsActivity reached from it, the phone bind and unbind screens, and
 * UserSession, the stored login. Each test reaches the next screen with AccountTest's next(),
 * which hands back the controller of the activity the previous screen started. It then checks what
 * the screen shows and what changed in server.users or in a freshly built UserSession. Tests that
 * need a signed-in user call logIn first, so the server and the stored session hold the account
 * before any screen opens.
 */
package com.dorteno.hsp.manyu;

import android.app.Application;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorteno.hsp.manyu.entry.UserBean;
import com.dorteno.hsp.manyu.ui.BindPhoneActivity;
import com.dorteno.hsp.manyu.ui.SettingsActivity;
import com.dorteno.hsp.manyu.ui.UnBindPhoneActivity;
import com.dorteno.hsp.manyu.ui.UserInfoActivity;
import com.dorteno.hsp.manyu.ui.collect.CollectActivity;
import com.dorteno.hsp.manyu.ui.login.LoginAndRegActivity;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.ui.main.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.ApiManager;
import unnamed.UserSession;

import static com.dorteno.hsp.manyu.AccountTest.confirm;
import static com.dorteno.hsp.manyu.AccountTest.fragment;
import static com.dorteno.hsp.manyu.AccountTest.mineTab;
import static com.dorteno.hsp.manyu.AccountTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Mine tab, settings, phone binding, user info and the stored session. */
public class ProfileTest extends AppTestBase {
    static final String PHONE = "13800000001";

    /**
     * Builds a new UserSession on each call, so every assertion reads through its own instance
     * rather than one kept across the test.
     */
    public static UserSession session() {
        return new UserSession(RuntimeEnvironment.getApplication());
    }

    public static ActivityController<SettingsActivity> openSettings() {
        MainActivity main = mineTab();
        main.findViewById(R.id.btn_settings).performClick();
        // Returns the controller rather than the activity, so tests can pause and resume the
        // settings screen.
        return next(main, SettingsActivity.class);
    }

    @Test
    public void mineTabLoggedOutOffersLogin() {
        MainActivity main = mineTab();
        MineFragment mine = fragment(main, MineFragment.class);
        assertEquals(View.VISIBLE, mine.loggedOutView.getVisibility());
        assertEquals(View.GONE, mine.loggedInView.getVisibility());
        main.findViewById(R.id.layout_collect).performClick();
        // When logged out, the favourites row leads to the login screen instead of
        // CollectActivity.
        next(main, LoginAndRegActivity.class);
    }

    @Test
    public void mineTabShowsTheProfileFromTheServerAndOpensItsScreens() throws Exception {
        logIn(PHONE, "secret1");
        // Editing the server's own user object works because user/getUserIntro answers with a copy
        // made at request time. These fields therefore reach the tab when it loads the profile.
        JSONObject user = server.users.get(PHONE);
        user.put("nickname", "Neo");
        user.put("position", "Editor");
        user.put("city", "Hangzhou");
        user.put("company", "Studio");
        MainActivity main = mineTab();
        MineFragment mine = fragment(main, MineFragment.class);
        // The profile arrives asynchronously, so the test waits for the nickname before checking
        // the other fields.
        waitUntil(() -> "Neo".equals(mine.nicknameView.getText().toString()));
        assertEquals(View.VISIBLE, mine.loggedInView.getVisibility());
        assertEquals("Editor", mine.positionView.getText().toString());
        assertEquals("Hangzhou", mine.cityView.getText().toString());
        assertEquals("Studio", mine.companyView.getText().toString());
        assertNotNull(mine.avatarView.getDrawable());

        main.findViewById(R.id.layout_collect).performClick();
        next(main, CollectActivity.class);
        mine.avatarView.performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class).get();
        assertEquals("Neo", ((TextView) info.findViewById(R.id.text_userinfo_nickname)).getText().toString());
        assertEquals(PHONE, ((TextView) info.findViewById(R.id.text_userinfo_phone)).getText().toString());
        assertEquals("Hangzhou", ((TextView) info.findViewById(R.id.text_userinfo_city)).getText().toString());
        main.findViewById(R.id.btn_settings).performClick();
        next(main, SettingsActivity.class);
    }

    @Test
    public void settingsShowsAndClearsTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file sits in a subdirectory, so the size shown must count nested files: 3000 bytes,
        // formatted as Formatter would.
        File file = new File(app.getCacheDir(), "images/a.bin");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[3000]);
        }
        SettingsActivity settings = openSettings().get();
        assertEquals(Formatter.formatFileSize(app, 3000), settings.cacheSizeText.getText().toString());
        settings.findViewById(R.id.cl_settings_clearcache).performClick();
        confirm(settings, "clear cache dialog");
        // Clearing removes the subdirectory too, leaving the cache directory with no entries, and
        // the shown size drops to the formatted zero.
        assertEquals(0, app.getCacheDir().listFiles().length);
        assertEquals(Formatter.formatFileSize(app, 0), settings.cacheSizeText.getText().toString());
    }

    @Test
    public void unbindAndBindPhoneChangeItOnTheServerAndInTheSession() throws Exception {
        logIn(PHONE, "secret1");
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        // The number is masked in its fourth to seventh digits, so 13800000001 shows as
        // 138****0001.
        assertEquals("138****0001", settings.phoneText.getText().toString());
        settings.findViewById(R.id.cl_settings_account).performClick();
        UnBindPhoneActivity unbind = next(settings, UnBindPhoneActivity.class).get();
        assertEquals("138****0001", ((TextView) unbind.findViewById(R.id.text_unbind_phonenum)).getText().toString());
        unbind.findViewById(R.id.btn_unbind_submit).performClick();
        waitUntil(unbind::isFinishing);
        // The server keeps each user under its username, so server.users.get(PHONE) still finds
        // the account after its phone field is emptied.
        assertEquals("", server.users.get(PHONE).getString("phone"));
        assertEquals("", session().getPhone());
        // The settings screen shows the new state only after a pause and resume, when it reads the
        // session again.
        controller.pause().resume();
        assertEquals(settings.getString(R.string.text_bind_hint), settings.phoneText.getText().toString());

        settings.findViewById(R.id.cl_settings_account).performClick();
        BindPhoneActivity bind = next(settings, BindPhoneActivity.class).get();
        ((TextView) bind.findViewById(R.id.et_bind_phone)).setText("13900000002");
        bind.findViewById(R.id.text_bind_sendcode).performClick();
        // The server stores each sent code in its codes map, so the test reads the code from
        // there.
        waitUntil(() -> server.codes.containsKey("13900000002"));
        ((TextView) bind.findViewById(R.id.et_bind_code)).setText(server.codes.get("13900000002"));
        bind.findViewById(R.id.btn_bind_submit).performClick();
        waitUntil(bind::isFinishing);
        // Binding 13900000002 changes only the phone field; the account is still keyed by PHONE.
        // The screen masks the new number as 139****0002.
        assertEquals("13900000002", server.users.get(PHONE).getString("phone"));
        controller.pause().resume();
        assertEquals("139****0002", settings.phoneText.getText().toString());
    }

    @Test
    public void logoutAsksThenClearsTheSession() throws Exception {
        SettingsActivity loggedOut = openSettings().get();
        loggedOut.findViewById(R.id.tv_settings_logout).performClick();
        // Without a login, logout only shows the need-login toast, and the account row opens the
        // login screen.
        assertEquals(loggedOut.getString(R.string.toast_need_login), ShadowToast.getTextOfLatestToast());
        loggedOut.findViewById(R.id.cl_settings_account).performClick();
        next(loggedOut, LoginAndRegActivity.class);

        logIn(PHONE, "secret1");
        SettingsActivity settings = openSettings().get();
        settings.findViewById(R.id.tv_settings_logout).performClick();
        // confirm returns the dialog's text, which must be the logout prompt. Confirming empties
        // the token and phone, sets login state 0 and finishes the screen.
        assertEquals(settings.getString(R.string.dialog_logout), confirm(settings, "logout dialog"));
        assertEquals("", session().getToken());
        assertEquals("", session().getPhone());
        assertEquals(0, session().getLoginState());
        assertTrue(settings.isFinishing());
    }

    /** Saving a user stores every field; a builder changes only what it sets; an empty user logs out. */
    @Test
    public void sessionStoreKeepsWhatIsNotChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", session().getToken());
        UserBean user = logIn(PHONE, "secret1");
        assertEquals(user.getLogin_token(), session().getToken());
        // Login state 1 marks a stored login.
        assertEquals(1, session().getLoginState());

        UserSession.UserSessionBuilder builder = UserSession.UserSessionBuilder.create(app);
        builder.setNickname("Neo");
        builder.save();
        assertEquals("Neo", session().getNickname());
        assertEquals(PHONE, session().getPhone());
        // The builder saved only the nickname, so the phone and token from the login are
        // unchanged.
        assertEquals(user.getLogin_token(), session().getToken());

        UserSession.saveUser(new UserBean(), app);
        assertEquals("", session().getToken());
        assertEquals("", session().getNickname());
    }

    @Test
    public void clearCacheDialogOutlivesItsActivity() {
        ActivityController<SettingsActivity> controller = openSettings();
        controller.get().findViewById(R.id.cl_settings_clearcache).performClick();
        assertDialogOutlivesItsActivity(controller, "clear cache dialog");
    }

    @Test
    public void profileAnswerAfterTheTabHasGoneIsDropped() throws Exception {
        logIn(PHONE, "secret1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment mine = fragment(controller.get(), MineFragment.class);
        // The activity is destroyed before fetchUserIntro sends its request, so the answer arrives
        // for a fragment whose screen is gone.
        controller.pause().stop().destroy();
        mine.fetchUserIntro();
        // OkHttp's dispatcher reports no running calls once the answer is in. The sleep and the
        // always-true waitUntil then give the answer's delivery a chance to run before the check.
        waitUntil(() -> ApiManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        Thread.sleep(200);
        waitUntil(() -> true);
        // The crashes list kept by the base class must stay empty, so a late answer for a
        // destroyed tab must be dropped without throwing.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
