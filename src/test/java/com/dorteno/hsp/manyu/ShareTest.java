/*
 * Tests sharing from the cartoon, comic and information detail screens, all ShareActivity
 * subclasses, against the test backend server. open starts a screen from a detail URI, and share
 * taps its share button and then a target in the share dialog. Each test then feeds in the result
 * that target would give: a Weibo activity result, a QQ listener call or a WeChat response. It
 * then checks the screen's count and the server's transpond count through transpond. Only a share
 * reported as finished may raise the counts.
 */
package com.dorteno.hsp.manyu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorteno.hsp.manyu.base.ShareActivity;
import com.dorteno.hsp.manyu.ui.CartoonDetailActivity;
import com.dorteno.hsp.manyu.ui.ComicDetailActivity;
import com.dorteno.hsp.manyu.ui.InfoDetailActivity;
import com.dorteno.hsp.manyu.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareTest extends AppTestBase {

    public <T extends ShareActivity> T open(Class<T> type, String uri) {
        // The screens read what to show from the intent's data URI, in the same form that search
        // rows start them with.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the share button, then the dialog's target; the dialog closes. */
    public void share(ShareActivity activity, int button, int target) {
        activity.findViewById(button).performClick();
        // The dialog is made on the click, possibly later, so the test waits until the screen
        // holds it.
        waitUntil(() -> activity.shareDialog != null);
        AlertDialog dialog = (AlertDialog) activity.shareDialog.getDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(target).performClick();
        // Tapping a target must close the dialog.
        waitUntil(() -> !dialog.isShowing());
    }

    public int transpond(int type, int id) {
        // Type 0 looks in the articles and any other type in the entries, as share/report does.
        // fastjson's JSONObject is named in full because org.json's is imported for the QQ
        // listener.
        for (Object o : type == 0 ? server.information : server.entries) {
            if (((com.alibaba.fastjson.JSONObject) o).getIntValue("id") == id) {
                return ((com.alibaba.fastjson.JSONObject) o).getIntValue("transpond");
            }
        }
        // Fails the test, naming the id, when the server holds no such item.
        throw new AssertionError(id);
    }

    @Test
    public void weiboShareOnCartoonIsReportedWhenWeiboReportsItDone() {
        CartoonDetailActivity activity = open(CartoonDetailActivity.class, "detail://manyu/cartoon?id=101");
        // The count loads asynchronously; 6 is entry 101's starting transpond count.
        waitUntil(() -> "6".equals(activity.shareCountView.getText().toString()));

        share(activity, R.id.liner_share_button, R.id.iv_weibo);
        // The Weibo text is the title followed by the share page URL with the entry's id.
        assertEquals("Moon Rabbit http://share.example/special/cartoon.html?id=101",
                activity.weiboShareHandler.message.textObject.text);

        // With no Weibo client the share failed at once; a cancel is not reported either. Weibo
        // reports a finished share through the result the screen receives.
        activity.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(WbShareHandler.EXTRA_RESULT, WbShareHandler.RESULT_CANCEL));
        activity.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(WbShareHandler.EXTRA_RESULT, WbShareHandler.RESULT_SUCCESS));
        waitUntil(() -> "7".equals(activity.shareCountView.getText().toString()));
        // One report reached the server, so 6 became 7 and the cancel added nothing.
        assertEquals(7, transpond(1, 101));
    }

    @Test
    public void refusedShareReportLeavesTheCount() {
        CartoonDetailActivity activity = open(CartoonDetailActivity.class, "detail://manyu/cartoon?id=102");
        waitUntil(() -> "3".equals(activity.shareCountView.getText().toString()));
        // With the entries cleared, share/report finds no entry and refuses with status -1.
        server.entries.clear();

        // Calls the success path directly, as a finished Weibo share would.
        activity.onWbShareSuccess();
        waitUntil(() -> ApiManager.getInstance().client.dispatcher().runningCallsCount() == 0);
        waitUntil(() -> true);
        // The refusal leaves the shown count at 3.
        assertEquals("3", activity.shareCountView.getText().toString());
    }

    @Test
    public void qqShareOnComicIsReportedWhenQqCompletes() {
        ComicDetailActivity activity = open(ComicDetailActivity.class, "detail://manyu/comic?id=201");
        waitUntil(() -> "2".equals(activity.shareCountView.getText().toString()));

        share(activity, R.id.liner_share_button, R.id.iv_qq);

        // QQ reports success to the listener the screen handed over.
        activity.resultListener.onSuccess(new JSONObject());
        // The listener's success raises the count from 2 to 3, both on screen and on the server.
        waitUntil(() -> "3".equals(activity.shareCountView.getText().toString()));
        assertEquals(3, transpond(1, 201));
    }

    @Test
    public void wechatShareOnInformationIsCountedWhenWechatAnswersAndWeiboDoneCountsIt() {
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        InfoDetailActivity activity = open(InfoDetailActivity.class, "detail://manyu/info?id=1");
        // A dynamic proxy takes the place of the WeChat API. It records every sendReq and answers
        // false to boolean methods and null to the rest. It is installed after the screen opens,
        // so the screen must read MyApplication.wxApi at the time it shares.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        TextView count = activity.transpondCountText;
        // Also waits for the article itself, since the sent request carries its title.
        waitUntil(() -> activity.information != null && "2".equals(count.getText().toString()));

        share(activity, R.id.iv_detail_share, R.id.iv_wechat);
        // Exactly one request is sent: a web page with the article's title, shared to a WeChat
        // chat, with a URL ending in language=en.
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = sent.get(0);
        assertEquals("Spring animation festival opens", req.message.title);
        assertEquals("http://web.example/special/fx.html?id=1&language=en",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("webpage_0_1", req.transaction);

        // WeChat answers a finished share through the app's entry screen.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The response carries the same transaction as the request that was sent.
        resp.transaction = req.transaction;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        // Handling the response finishes the entry screen, and the report raises the count from 2
        // to 3.
        assertTrue(entry.isFinishing());
        waitUntil(() -> "3".equals(count.getText().toString()));
        assertEquals(3, transpond(0, 1));

        share(activity, R.id.iv_detail_share, R.id.iv_weibo);
        // A Weibo result on the same screen is counted too, raising the count from 3 to 4.
        activity.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(WbShareHandler.EXTRA_RESULT, WbShareHandler.RESULT_SUCCESS));
        waitUntil(() -> "4".equals(count.getText().toString()));
        assertEquals(4, transpond(0, 1));
    }

    @Test
    public void shareDialogOutlivesItsActivity() {
        ActivityController<CartoonDetailActivity> controller = Robolectric.buildActivity(CartoonDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("detail://manyu/cartoon?id=101"))).setup();
        // Waits for the entry to load before tapping share.
        waitUntil(() -> controller.get().ipBean != null);
        controller.get().findViewById(R.id.liner_share_button).performClick();
        assertDialogOutlivesItsActivity(controller, "share dialog");
    }
}
