// Stand-in for the QQ SDK's Tencent entry point (QQ login and share). No QQ client or service exists here: every login or share ends in an error or a cancel, and nobody is signed in.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the QQ session (openid, access_token, expiry) that a completed login would hand over,
 * saved per app id in SharedPreferences.
 */
public class QqAuthHelper {

    public static final int ERROR_NO_CLIENT = -1;

    private final String appId;
    private final SharedPreferences prefs;
    private JSONObject session;

    private QqAuthHelper(String appId, Context context) {
        this.appId = appId;
        this.prefs = context.getSharedPreferences("qq_session", Context.MODE_PRIVATE);
    }

    public static QqAuthHelper create(String appId, Context context) {
        return new QqAuthHelper(appId, context);
    }

    /** Reads what a QQ client screen returned; none runs here, so a result is a cancel or an error. */
    public static boolean handleResult(int requestCode, int resultCode, Intent data, LoginListener listener) {
        // The request code is ignored, so every result passed in, including one from an unrelated
        // screen, goes to the listener and true is returned. The QQ SDK's handler only takes its
        // own request codes.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(noClient());
        }
        return true;
    }

    static UiError noClient() {
        return new UiError(ERROR_NO_CLIENT, "QQ client not installed");
    }

    public void login(Activity activity, String scope, LoginListener listener) {
        listener.onError(noClient());
    }

    /** Shares the page described by params (title, summary, targetUrl, imageUrl) to QQ. */
    public void shareToQQ(Activity activity, Bundle params, LoginListener listener) {
        listener.onError(noClient());
    }

    /** Takes the session of a completed login; an "expires_in" (seconds) becomes "expires_at". */
    public void saveSession(JSONObject json) {
        try {
            if (!json.has("expires_at")) {
                json.put("expires_at", System.currentTimeMillis() + json.optLong("expires_in") * 1000);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        session = json;
        prefs.edit().putString(appId, json.toString()).apply();
    }

    public JSONObject getSavedSession(String appId) {
        String saved = prefs.getString(appId, null);
        try {
            return saved == null ? null : new JSONObject(saved);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isSessionValid(String appId) {
        JSONObject saved = getSavedSession(appId);
        return saved != null && !TextUtils.isEmpty(saved.optString("access_token"))
                && saved.optLong("expires_at") > System.currentTimeMillis();
    }

    public String getOpenId() {
        return session == null ? null : session.optString("openid");
    }

    /** The handle that profile requests are made with. */
    public QqAuthHelper getTencent() {
        return this;
    }
}
