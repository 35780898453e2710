/*
 * Turns a title, description and link into a share request for one of three SDKs. Each method
 * works alone and builds a fresh message. The QQ one hands a Bundle and the caller's listener to
 * QqAuthHelper, and the Weibo one passes a text message to the screen's handler. The WeChat one
 * sends a web-page request through the application-wide API object.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.dorteno.hsp.manyu.MyApplication;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Builds the detail screens' share messages: QQ through the QQ helper, Weibo through the screen's
 * WbShareHandler, WeChat through MyApplication.wxApi. WeChat and Weibo take a picture only as
 * image bytes, which are not downloaded here, so their messages go without one.
 */
public class ShareUtils {

    /** Weibo: the title followed by the page link. */
    public static void shareToWeibo(WbShareHandler handler, String title, String imageUrl, String url) {
        TextObject text = new TextObject();
        // Weibo receives plain text only, so the link is appended to the title after a space:
        // title "News" and link u give "News u".
        text.text = title + " " + url;
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        handler.shareMessage(message, false);
    }

    /** QQ: a link with title, summary and picture; the outcome goes to the listener. */
    public static void shareToQQ(Activity activity, QqAuthHelper qqAuth, String title, String summary,
                                 String url, String imageUrl, LoginListener listener) {
        // These keys make up the Bundle that QqAuthHelper.shareToQQ receives; the outcome reaches
        // the listener, not this method.
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        qqAuth.shareToQQ(activity, params, listener);
    }

    /**
     * WeChat: a web page sent to the given scene (0 a chat); the transaction names the shared
     * content's type and id.
     */
    public static void shareToWechat(String title, String description, String url, String imageUrl,
                                     int scene, int type, int id) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Combines type and id into the transaction string: type 2 and id 15 give "webpage_2_15".
        req.transaction = "webpage_" + type + "_" + id;
        req.message = message;
        // scene picks the destination; the method comment describes only 0.
        req.scene = scene;
        MyApplication.wxApi.sendReq(req);
    }
}
