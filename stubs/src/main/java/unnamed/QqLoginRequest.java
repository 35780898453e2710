// Stand-in for the QQ SDK's UserInfo request (the signed-in QQ user's profile). The QQ service is not reachable here, so the request ends in an error.
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class QqLoginRequest {

    private final QqAuthHelper auth;

    public QqLoginRequest(Context context, QqAuthHelper auth) {
        this.auth = auth;
    }

    /**
     * Both branches report an error, so a QqAuthListener's onComplete never runs here, unlike a
     * request that succeeds.
     */
    public void login(LoginListener listener) {
        if (TextUtils.isEmpty(auth.getOpenId())) {
            listener.onError(new UiError(QqAuthHelper.ERROR_NO_CLIENT, "not signed in to QQ"));
        } else {
            listener.onError(new UiError(QqAuthHelper.ERROR_NO_CLIENT, "QQ service not reachable"));
        }
    }
}
