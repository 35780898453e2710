/*
 * Robolectric tests of the account flows: registering with a sent code, password login, QQ and
 * WeChat login, resetting and changing a password, the enable rules of submit buttons and the
 * send-code countdown. Each test drives the real screens by setting inputs and clicking views. It
 * then checks both the UI (tips, toasts, dialogs, started activities) and the inherited fake
 * server's maps of codes, users and sessions. The static helpers are shared with other tests: next
 * builds the activity a screen started, and tip, confirm and token read the popup, dialog and
 * stored session.
 */
package com.dorteno.hsp.manyu;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorteno.hsp.manyu.customview.dialog.CommonDialog;
import com.google.android.material.tabs.TabLayout;
import com.dorteno.hsp.manyu.ui.ChangePwdActivity;
import com.dorteno.hsp.manyu.ui.ResetPwdActivity;
import com.dorteno.hsp.manyu.ui.SettingsActivity;
import com.dorteno.hsp.manyu.ui.login.LoginAndRegActivity;
import com.dorteno.hsp.manyu.ui.login.LoginFragment;
import com.dorteno.hsp.manyu.ui.login.RegisterFragment;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, password login, reset and change password. */
public class AccountTest extends AppTestBase {
    /**
     * A phone number the fake server accepts for registration, unlike the two-digit one used to
     * test refusal.
     */
    static final String PHONE = "13800000001";

    /** The screen the activity started last, built from the intent it used. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if the started screen is of another class; if nothing was started, the
        // null intent makes getComponent throw.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume with that intent, so the screen
        // sees its extras.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The mine tab of a freshly started MainActivity. */
    public static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 is the mine tab; the empty waitUntil that follows lets the tab switch's
        // posted work finish before callers look for its views.
        main.tabLayout.getTabAt(3).select();
        waitUntil(() -> true);
        return main;
    }

    public static LoginAndRegActivity openLogin() {
        MainActivity main = mineTab();
        // The login button on the mine tab starts LoginAndRegActivity.
        main.findViewById(R.id.login_btn).performClick();
        return next(main, LoginAndRegActivity.class).get();
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the class that the activity's manager currently holds, and
        // throws AssertionError when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static String tip() {
        // Reads the most recent popup of the whole application, such as a tip from
        // ToastUtils.showAtView, whose content is a single TextView. The result is null before any
        // popup has appeared, and an earlier tip stays the latest until a new one appears.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : ((TextView) popup.getContentView()).getText().toString();
    }

    /** The text of the shown dialog with the given tag, after its positive button is tapped. */
    public static String confirm(FragmentActivity activity, String tag) {
        // Waits for the dialog fragment by tag, taps its positive button, then reads the title.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        CommonDialog dialog = (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.builder.positiveButton.performClick();
        return dialog.builder.titleView.getText().toString();
    }

    public void register(String phone, String password) throws Exception {
        // Registers straight against the fake server, bypassing the UI: the send-code answer
        // carries the code in data.code, and the register call then uses it.
        String code = post("user/sendCode", "username=" + phone).getJSONObject("data").getString("code");
        post("user/register", "username=" + phone + "&code=" + code + "&password=" + password);
    }

    public static String token() {
        // Empty while nobody is logged in, as UserSession reads it.
        return new UserSession(RuntimeEnvironment.getApplication()).getToken();
    }

    @Test
    public void registerWithTheSentCodeShowsTheLoginPage() {
        LoginAndRegActivity activity = openLogin();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Tab 0, selected on the line above, is the register page.
        RegisterFragment page = fragment(activity, RegisterFragment.class);
        page.phoneInput.setText(PHONE);
        page.sendCodeView.performClick();
        // Waits until the server has issued a code and the button is disabled, meaning the
        // countdown has begun.
        waitUntil(() -> server.codes.containsKey(PHONE) && !page.sendCodeView.isEnabled());

        // Picks a code that cannot match: if the server's code is "000000", "111111" is used,
        // otherwise "000000".
        page.codeInput.setText("000000".equals(server.codes.get(PHONE)) ? "111111" : "000000");
        page.passwordInput.setText("secret1");
        // Ticking the agreement box is needed before registerButton can enable (see
        // submitButtonsNeedEveryField).
        page.agreeCheckBox.performClick();
        page.registerButton.performClick();
        waitUntil(() -> tip() != null);
        assertEquals("The verification code is wrong", tip());
        // The wrong code must leave no account behind.
        assertFalse(server.users.containsKey(PHONE));

        page.codeInput.setText(server.codes.get(PHONE));
        page.registerButton.performClick();
        // A successful register moves the pager to page 1, the login page, and the send-code
        // button is enabled again.
        waitUntil(() -> activity.viewPager.getCurrentItem() == 1 && page.sendCodeView.isEnabled());
        assertTrue(server.users.containsKey(PHONE));
        assertEquals("", page.phoneInput.getText().toString());
        // The cleared form leaves the fields empty, so registerButton is disabled again.
        assertFalse(page.registerButton.isEnabled());
    }

    @Test
    public void sendCodeRefusesAnEmptyPhoneAndCountsDownUntilTheUserLeaves() {
        LoginAndRegActivity activity = openLogin();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select();
        RegisterFragment page = fragment(activity, RegisterFragment.class);
        // With no phone entered the app refuses locally: a toast appears and no code reaches the
        // server.
        page.sendCodeView.performClick();
        waitUntil(() -> true);
        assertEquals(activity.getString(R.string.dialog_phone_null), ShadowToast.getTextOfLatestToast());
        assertTrue(server.codes.isEmpty());

        page.phoneInput.setText(PHONE);
        page.sendCodeView.performClick();
        // "59s" is the first countdown step after the click, so reaching it shows the countdown is
        // running.
        waitUntil(() -> "59s".equals(page.sendCodeView.getText().toString()));
        assertFalse(page.sendCodeView.isEnabled());

        // Leaving the register tab ends the countdown and restores the button's normal text.
        tabs.getTabAt(1).select();
        waitUntil(() -> page.sendCodeView.isEnabled());
        assertEquals(activity.getString(R.string.text_send), page.sendCodeView.getText().toString());
    }

    @Test
    public void sendCodeToAShortPhoneShowsTheServerRefusalAtThePhoneField() {
        LoginAndRegActivity activity = openLogin();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        RegisterFragment page = fragment(activity, RegisterFragment.class);
        // Too short; the server's refusal shows as a tip at the phone field.
        page.phoneInput.setText("12");
        page.sendCodeView.performClick();
        assertTipAt(page.phoneInput, "Please enter a valid phone number", null);
        // After the refusal the button stays enabled, so no countdown has started.
        assertTrue(page.sendCodeView.isEnabled());
        assertTrue(server.codes.isEmpty());
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensMain() throws Exception {
        // The account is created directly on the server, so the test exercises only the login
        // screen.
        register(PHONE, "secret1");
        LoginAndRegActivity activity = openLogin();
        LoginFragment page = fragment(activity, LoginFragment.class);
        page.usernameInput.setText(PHONE);
        page.passwordInput.setText("wrong");
        page.loginButton.performClick();
        waitUntil(() -> tip() != null);
        // The wrong password brings a tip and stores no token.
        assertEquals("Wrong account or password", tip());
        assertEquals("", token());

        page.passwordInput.setText("secret1");
        page.loginButton.performClick();
        // Login is complete once a token is stored, and the server must know that token as an
        // active session.
        waitUntil(() -> !token().isEmpty());
        assertTrue(server.sessions.containsKey(token()));
        assertEquals(PHONE, new UserSession(activity).getPhone());
        // next also checks that MainActivity was the screen started.
        next(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqAndWechatLoginSignNobodyIn() {
        LoginAndRegActivity activity = openLogin();
        LoginFragment page = fragment(activity, LoginFragment.class);
        page.qqLoginIcon.performClick();
        // QQ is tapped first, so the latest toast comes from the WeChat tap.
        page.wechatLoginIcon.performClick();
        waitUntil(() -> true);
        assertEquals(activity.getString(R.string.uninstall_wechat), ShadowToast.getTextOfLatestToast());

        // Had WeChat answered with a sign-in code, the backend refuses it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wechat-code";
        // WXEntryActivity is built directly and handed the response as if WeChat had called back.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        // The entry screen finishes after the backend refusal; the following checks show that no
        // screen opened and nobody was logged in.
        waitUntil(entry::isFinishing);
        assertEquals("WeChat sign-in is not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals("", token());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void resetPasswordWithTheSentCodeLetsTheNewOneLogIn() throws Exception {
        register(PHONE, "secret1");
        LoginAndRegActivity login = openLogin();
        // The forgot-password link on the login page starts ResetPwdActivity.
        fragment(login, LoginFragment.class).forgotPasswordLink.performClick();
        ActivityController<ResetPwdActivity> controller = next(login, ResetPwdActivity.class);
        ResetPwdActivity reset = controller.get();
        reset.phoneInput.setText(PHONE);
        reset.sendCodeButton.performClick();
        // Disabled once the code request has gone out and the countdown runs.
        waitUntil(() -> !reset.sendCodeButton.isEnabled());
        reset.passwordInput.setText("secret2");
        reset.confirmInput.setText("secret2");
        reset.submitButton.performClick();

        // confirm returns the dialog's title after tapping its positive button; by then the reset
        // screen must be finishing.
        assertEquals(reset.getString(R.string.dialog_resetpw), confirm(reset, "reset pwd dialog"));
        assertTrue(reset.isFinishing());
        // Destroying the screen must stop the countdown, which enables the button again.
        controller.pause().stop().destroy();
        waitUntil(() -> reset.sendCodeButton.isEnabled());
        // The new password logs in directly against the server, where status 0 means success.
        assertEquals(0, post("user/login", "username=" + PHONE + "&password=secret2").getIntValue("status"));
    }

    @Test
    public void changePasswordFromSettingsChecksTheOldOne() throws Exception {
        // Starts logged in, so the mine tab offers the settings button.
        logIn(PHONE, "secret1");
        MainActivity main = mineTab();
        main.findViewById(R.id.btn_settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class).get();
        settings.findViewById(R.id.cl_settings_changepwd).performClick();
        ChangePwdActivity change = next(settings, ChangePwdActivity.class).get();
        change.oldPasswordEdit.setText("wrong");
        change.newPasswordEdit.setText("secret2");
        change.confirmPasswordEdit.setText("secret2");
        change.submitButton.performClick();
        waitUntil(() -> tip() != null);
        // The wrong old password is refused with a tip.
        assertEquals("The old password is wrong", tip());

        change.oldPasswordEdit.setText("secret1");
        change.submitButton.performClick();
        assertEquals(change.getString(R.string.dialog_changepwd), confirm(change, "change pwd dialog"));
        assertTrue(change.isFinishing());
        // The server accepts the new password afterwards.
        assertEquals(0, post("user/login", "username=" + PHONE + "&password=secret2").getIntValue("status"));
    }

    /** Each form's submit button is enabled only while every field it needs holds some text. */
    @Test
    public void submitButtonsNeedEveryField() {
        LoginAndRegActivity activity = openLogin();
        LoginFragment login = fragment(activity, LoginFragment.class);
        assertFilledEnables(true, login.loginButton, login.usernameInput, login.passwordInput);

        RegisterFragment register = fragment(activity, RegisterFragment.class);
        assertFilledEnables(false, register.registerButton, register.phoneInput, register.codeInput,
                register.passwordInput);
        // Register also needs the agreement box: before it is ticked the button stays disabled
        // even with every field filled.
        register.agreeCheckBox.performClick();
        assertFilledEnables(true, register.registerButton, register.phoneInput, register.codeInput,
                register.passwordInput);

        // Built directly, because only the forms' enable rules matter here.
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        assertFilledEnables(true, reset.submitButton, reset.phoneInput, reset.passwordInput, reset.confirmInput);
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        assertFilledEnables(true, change.submitButton, change.oldPasswordEdit, change.newPasswordEdit,
                change.confirmPasswordEdit);
    }

    /** All fields filled (a blank counts) give enabled; any one empty gives disabled. */
    public static void assertFilledEnables(boolean enabled, Button button, EditText... fields) {
        for (EditText field : fields) {
            // A single space counts as text, so the rule tests emptiness, not trimmed content.
            field.setText(" ");
        }
        assertEquals(enabled, button.isEnabled());
        for (EditText field : fields) {
            // Each field is emptied alone and then refilled, so every field is shown to be
            // required on its own; with three fields the disabled state is checked three times.
            field.setText("");
            assertFalse(button.isEnabled());
            field.setText(" ");
        }
    }

    @Test
    public void countdownEndsQuietlyWhenTheUserClosesTheScreen() throws Exception {
        // Built directly, without MainActivity, so only this screen's countdown runs.
        ActivityController<LoginAndRegActivity> controller = Robolectric.buildActivity(LoginAndRegActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(0).select();
        RegisterFragment page = fragment(controller.get(), RegisterFragment.class);
        page.phoneInput.setText(PHONE);
        page.sendCodeView.performClick();
        waitUntil(() -> !page.sendCodeView.isEnabled());
        // Closes the screen mid-countdown, after which the countdown thread must stop.
        controller.pause().stop().destroy();
        // join blocks until the thread ends, so a countdown that kept running after destroy would
        // hang the test here.
        page.countdownThread.join();
        // Runs whatever the thread posted before ending, so a crash in that work is recorded.
        waitUntil(() -> true);
        // Compared with an empty list so that a failure message lists any recorded crash.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
