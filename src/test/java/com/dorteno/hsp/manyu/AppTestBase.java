/*
 * Shared base for the app's Robolectric tests. Before each test it records exceptions that end
 * background threads, starts the backend on a free port, sets the API root property to that server
 * and clears ApiManager's static instance; after each test it logs the user out, stops the server
 * and removes the crash handler. Helpers register and log users in over plain HTTP, run the main
 * looper until a condition holds, and check popup tips and dialogs across activity recreation.
 * Tests read the server's recorded lists to see what the app sent.
 */
package com.dorteno.hsp.manyu;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorteno.hsp.manyu.entry.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.backend.BackendServer;
import unnamed.ApiManager;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free loopback port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created anew in startBackend for every test. Tests read its lists (entries, comments,
     * feedback, favourites) to check what reached the backend.
     */
    public BackendServer server;
    /** What ended a background thread during the test; on a device, an app crash. */
    public final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Threads without a handler of their own report here. Nothing in the base fails a test
        // because of a crash; the stack trace is printed, and tests may inspect crashes.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            crashes.add(e);
            e.printStackTrace();
        });
        // Port 0 lets the system pick any free port, so every URL must be built from getRoot() and
        // never from a fixed port.
        server = BackendServer.start(0);
        // Set again in every test, because the port changes from one run to the next.
        System.setProperty("manyu.api.root", server.getRoot());
        // Cleared after the property is set, so a manager holding an earlier test's root is not
        // kept.
        ApiManager.instance = null;
    }

    @After
    public void stopBackend() {
        // Logged out first: MineFragment retries a failed user-intro request for as long as a token is stored.
        UserSession.saveUser(new UserBean(), RuntimeEnvironment.getApplication());
        // The server stops before the crash handler is removed, so exceptions thrown while it
        // shuts down are still recorded.
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Registers and logs in a user at the backend and stores the session as the login screen does. */
    public UserBean logIn(String phone, String password) throws Exception {
        // The backend returns the verification code in its answer's data, which lets registration
        // go on without any other channel. The register answer on the next line is not inspected.
        String code = post("user/sendCode", "username=" + phone).getJSONObject("data").getString("code");
        post("user/register", "username=" + phone + "&code=" + code + "&password=" + password);
        UserBean user = post("user/login", "username=" + phone + "&password=" + password)
                .getObject("data", UserBean.class);
        // Stored through the app's session store, so screens built after this call start as logged
        // in.
        UserSession.saveUser(user, RuntimeEnvironment.getApplication());
        return user;
    }

    /** A form POST to the backend stand-in; returns its JSON answer. */
    public JSONObject post(String path, String form) throws Exception {
        // The path is appended to the root unchanged; callers pass paths without a leading slash.
        Request request = new Request.Builder().url(server.getRoot() + path)
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form)).build();
        // A new client is made for each call and runs it on the test thread. The whole body is
        // parsed as one JSON object, and try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // The limit is ten seconds. The condition is checked after every idle, so one that already
        // holds returns after a single pass without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs work posted to the main thread, which is where network answers are
            // handed to the UI. The tests call waitUntil(() -> true) to get exactly one idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // After the deadline the test fails here instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a new tip and checks its text and that it lies over the given field. */
    public static void assertTipAt(EditText field, String text, PopupWindow previous) {
        // Compared by identity with the popup shown before the action, so only a newly created
        // PopupWindow ends the wait. Pass null when no tip has been shown yet.
        waitUntil(() -> latestPopup() != previous);
        View tipView = latestPopup().getContentView();
        assertEquals(text, ((TextView) tipView).getText().toString());
        int[] at = new int[2];
        field.getLocationOnScreen(at);
        // The tip's window y plus half its content height gives its vertical centre. For example,
        // y 300 and height 40 give 320, which must lie between the field's top on screen and its
        // top plus its height. The content view itself must be the TextView.
        int centre = ((WindowManager.LayoutParams) tipView.getRootView().getLayoutParams()).y
                + tipView.getMeasuredHeight() / 2;
        assertTrue(centre >= at[1] && centre <= at[1] + field.getHeight());
    }

    public static PopupWindow latestPopup() {
        // Robolectric keeps the last popup shown anywhere in the application, not one per
        // activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * With the dialog of that tag shown, turns the screen (the retained dialog fragment is kept)
     * and then restores the screen after process death; the dialog shows both times.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void assertDialogOutlivesItsActivity(ActivityController<? extends FragmentActivity> controller, String tag) {
        // The dialog fragment may be added by posted work, so the looper is run until it appears.
        waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog old = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // recreate() destroys and rebuilds the activity, as a rotation does. The fragment manager
        // restores the fragment, which shows a new Dialog.
        controller.recreate();
        waitUntil(() -> true);
        Dialog turned = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertNotSame(old, turned); // the old one belongs to the destroyed activity
        assertTrue(turned.isShowing());
        // Saving the recreated activity's state and building a fresh activity of the same class
        // and intent from that bundle copies the way the system restores a screen after the
        // process was killed.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // A raw Class is needed because the controller's activity type is a wildcard.
        FragmentActivity restored = (FragmentActivity) Robolectric.buildActivity((Class) controller.get().getClass(),
                controller.get().getIntent()).setup(state).get();
        assertTrue(((DialogFragment) restored.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().isShowing());
    }
}
