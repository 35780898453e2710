/*
 * Robolectric tests of the about screen, the update dialog it raises, and which agreement page
 * each locale loads. They run against the inherited fake server, whose version record drives the
 * update check. They use waitUntil to let queued main-thread work and network answers finish
 * before asserting. Screens are reached either by tapping through from settings with next, or by
 * building them directly.
 */
package com.dorteno.hsp.manyu;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorteno.hsp.manyu.customview.dialog.ShowUpdateDialog;
import com.dorteno.hsp.manyu.ui.IntroduceActivity;
import com.dorteno.hsp.manyu.ui.SMActivity;
import com.dorteno.hsp.manyu.ui.SettingsActivity;
import com.dorteno.hsp.manyu.ui.login.LoginAndRegActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import unnamed.ApiManager;

import static com.dorteno.hsp.manyu.AccountTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTestBase {

    /**
     * Follows the real path: opens settings, taps the about row, and builds the activity that
     * settings started.
     */
    public IntroduceActivity openAbout() {
        SettingsActivity settings = ProfileTest.openSettings().get();
        settings.findViewById(R.id.cl_settings_about).performClick();
        return next(settings, IntroduceActivity.class).get();
    }

    public static ShowUpdateDialog updateDialog(FragmentActivity activity) {
        // The tag under which the about screen adds its update dialog; the result is null while
        // none is shown.
        return (ShowUpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("update dialog");
    }

    @Test
    public void aboutShowsTextAndVersionAndOffersTheNewerVersion() {
        IntroduceActivity about = openAbout();
        assertEquals("V1.1.0", ((TextView) about.findViewById(R.id.text_introduce_version)).getText().toString());
        assertFalse(((TextView) about.findViewById(R.id.text_introduce_content)).getText().toString().isEmpty());

        // The dialog fragment is added after the version answer arrives, and its Dialog is created
        // later still, so the test waits for both before reading the dialog's views.
        waitUntil(() -> updateDialog(about) != null && updateDialog(about).getDialog() != null);
        ShowUpdateDialog dialog = updateDialog(about);
        assertEquals("版本:2", ((TextView) dialog.getDialog().findViewById(R.id.tv_version)).getText().toString());
        // The update text shown must match the fake server's version record.
        assertEquals(server.version.getString("updateInfo"),
                ((TextView) dialog.getDialog().findViewById(R.id.tv_update_info)).getText().toString());

        // Download hands apkUrl to an ACTION_VIEW intent, as the next lines check.
        dialog.getDialog().findViewById(R.id.tv_download).performClick();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.version.getString("apkUrl"), download.getDataString());

        dialog.getDialog().findViewById(R.id.tv_cancel).performClick();
        // Cancel removes the fragment, which can happen after the click returns, hence the wait.
        waitUntil(() -> updateDialog(about) == null);
    }

    @Test
    public void currentAppGetsNoUpdateDialog() {
        // Lowers the server's version to 1, for which the test expects no dialog.
        server.version.put("version", 1);
        IntroduceActivity about = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        // Once the version request has been answered, the looper runs what the answer started.
        waitUntil(() -> ApiManager.getInstance().client.dispatcher().runningCallsCount() == 0);
        waitUntil(() -> true);
        // Checked only after both waits, so any dialog the answer would post has had its chance to
        // appear.
        assertNull(updateDialog(about));
    }

    @Test
    public void agreementLinkOpensTheEnglishPageAndBackClosesIt() {
        IntroduceActivity about = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        about.findViewById(R.id.text_introduce_protocol).performClick();
        SMActivity agreement = next(about, SMActivity.class).get();
        // With the default locale the English agreement page is loaded.
        assertEquals("http://web.example/special/userAgreementEn.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        agreement.findViewById(R.id.iv_back).performClick();
        // The back icon finishes the agreement screen.
        assertTrue(agreement.isFinishing());
    }

    @Test
    @Config(qualifiers = "fr")
    public void agreementInAnotherLanguageShowsTheEnglishPage() {
        // Built directly, without the about screen, because the page choice here depends only on
        // the locale qualifier.
        SMActivity agreement = Robolectric.buildActivity(SMActivity.class).setup().get();
        assertEquals("http://web.example/special/userAgreementEn.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "zh")
    public void registerPageAgreementLinkOpensTheChinesePage() {
        LoginAndRegActivity login = Robolectric.buildActivity(LoginAndRegActivity.class).setup().get();
        login.setCurrentPage(0, false);
        // The register page's view may not exist right after the page switch, hence the wait
        // before clicking.
        waitUntil(() -> login.findViewById(R.id.tv_verification_login) != null);
        login.findViewById(R.id.tv_verification_login).performClick();
        SMActivity agreement = next(login, SMActivity.class).get();
        // Under the zh qualifier the register page's link loads the Chinese agreement, not the
        // English one.
        assertEquals("http://web.example/special/userAgreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
