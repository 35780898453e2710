/*
 * Tests the contact form opened from entry 101's detail screen. A valid form is stored on the
 * server with the entry's type and shows a success dialog, after which the screen closes itself
 * following a delay. A phone that is too short is refused on the device, and field errors from the
 * server appear as tips over their fields. submit fills all four inputs and taps the submit
 * button.
 */
package com.dorteno.hsp.manyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.dorteno.hsp.manyu.ui.CartoonDetailActivity;
import com.dorteno.hsp.manyu.ui.ContactUsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import unnamed.ContactSuccessTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactUsTest extends AppTestBase {
    CartoonDetailActivity detail;
    ContactUsActivity screen;

    /** Logs in, opens entry 101's detail and taps "contact us". */
    void openContactUs() throws Exception {
        logIn("13800000001", "secret1");
        detail = Robolectric.buildActivity(CartoonDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("detail://manyu/cartoon?id=101"))).setup().get();
        waitUntil(() -> detail.ipBean != null);
        detail.findViewById(R.id.txt_contact_us).performClick();
        screen = Robolectric.buildActivity(ContactUsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    void submit(String name, String phone, String email, String content) {
        screen.nameInput.setText(name);
        screen.phoneInput.setText(phone);
        screen.emailInput.setText(email);
        screen.contentInput.setText(content);
        screen.findViewById(R.id.btn_contact_submit).performClick();
    }

    @Test
    public void sentFormIsStoredAndTheScreenClosesItself() throws Exception {
        openContactUs();
        submit("Lin", "13800000001", "lin@example.com", "Hello");
        // The success dialog is added once the server has answered.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("contact us success") != null);
        JSONObject form = server.feedback.get(0);
        assertEquals("Lin", form.getString("username"));
        assertEquals("13800000001", form.getString("phone"));
        assertEquals("lin@example.com", form.getString("email"));
        assertEquals("Hello", form.getString("details"));
        // Besides the four inputs, the form carries the entry's type, taken from the app's cartoon
        // string.
        assertEquals(detail.getString(R.string.cartoon), form.getString("ipType"));

        assertFalse(screen.isFinishing());
        // Only when the looper clock moves forward by ContactSuccessTask.DELAY_MILLIS does the
        // screen start finishing, and by then the success dialog has been removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ContactSuccessTask.DELAY_MILLIS));
        assertTrue(screen.isFinishing());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("contact us success"));
    }

    @Test
    public void phoneShorterThanTenDigitsIsRefusedAtThePhoneField() throws Exception {
        openContactUs();
        // Nine digits are refused on the device, so nothing reaches the view model and the tip
        // appears at the phone field.
        submit("Lin", "138000000", "lin@example.com", "Hello");
        assertTipAt(screen.phoneInput, screen.getString(R.string.toast_phone_format_error), null);
        assertNull(screen.viewModel.submitParams.getValue());
    }

    @Test
    public void serverFieldErrorsAreShownAtTheirFields() throws Exception {
        openContactUs();
        // An empty name, a phone with dashes and an e-mail without an at sign each bring back a
        // message for their own field. Each earlier popup is passed on, so every check waits for a
        // new tip, and the server stores no feedback.
        submit("", "13800000001", "lin@example.com", "Hello");
        assertTipAt(screen.nameInput, "Please enter your name", null);
        PopupWindow previous = latestPopup();
        submit("Lin", "0138-0000-001", "lin@example.com", "Hello");
        assertTipAt(screen.phoneInput, "Please enter a valid phone number", previous);
        previous = latestPopup();
        submit("Lin", "13800000001", "lin-example.com", "Hello");
        assertTipAt(screen.emailInput, "Please enter a valid e-mail address", previous);
        assertTrue(server.feedback.isEmpty());
    }
}
