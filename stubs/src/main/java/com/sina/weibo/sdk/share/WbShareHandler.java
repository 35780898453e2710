// Stand-in for the Weibo SDK 4.x WbShareHandler: takes the message; with no Weibo client to hand it to, the share fails.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * A share's outcome comes back as a result intent carrying EXTRA_RESULT, read by doResultIntent.
 * No Weibo client exists here, so shareMessage answers the activity at once with a failure; it
 * never reports a share as done.
 */
public class WbShareHandler {

    public static final String EXTRA_RESULT = "wb_share_result";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private final Activity activity;
    /** The last message handed over. */
    public WeiboMultiMessage message;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Registers with the key given to WbSdk.install; false when the SDK was not installed. */
    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null && !TextUtils.isEmpty(WbSdk.getAuthInfo().getAppKey());
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        this.message = message;
        if (activity instanceof WbShareCallback) {
            // The Weibo SDK starts its client and reports back through the activity result. Here
            // the failure is delivered synchronously inside this call, and only when the activity
            // itself implements WbShareCallback; otherwise nothing is reported.
            doResultIntent(new Intent().putExtra(EXTRA_RESULT, RESULT_FAIL), (WbShareCallback) activity);
        }
    }

    /** Reads a share result; intents that carry none (other screens' results) are ignored. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || !data.hasExtra(EXTRA_RESULT)) {
            return;
        }
        switch (data.getIntExtra(EXTRA_RESULT, RESULT_FAIL)) {
            case RESULT_SUCCESS:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
        }
    }
}
