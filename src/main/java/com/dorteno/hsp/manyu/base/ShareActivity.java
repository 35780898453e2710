/*
 * Activity base that shows a bottom share sheet with QQ, Weibo and WeChat icons and routes share
 * results into onShareCompleted. onCreate prepares the QQ helper and registers the Weibo handler,
 * and onActivityResult relies on both. Clicks on the three icons go to this activity as the click
 * listener. Weibo success and a completed QQ callback both call onShareCompleted, while Weibo
 * cancel and failure do nothing.
 */
package com.dorteno.hsp.manyu.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.customview.dialog.BottomDialog;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.json.JSONObject;

import unnamed.QqAuthHelper;
import unnamed.QqAuthListener;

public abstract class ShareActivity extends BaseActivity implements View.OnClickListener, WbShareCallback {
    public BottomDialog shareDialog;
    public QqAuthHelper shareApi;
    public WbShareHandler weiboShareHandler;

    public void showShareDialog() {

        // Inflated without a parent; each call builds a new dialog and replaces the shareDialog
        // reference.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        ImageView iv_QQ = contentView.findViewById(R.id.iv_qq);
        ImageView iv_Weibo = contentView.findViewById(R.id.iv_weibo);
        ImageView iv_WeChat = contentView.findViewById(R.id.iv_wechat);

        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.addContentView(contentView);

        shareDialog = builder.build();

        iv_QQ.setOnClickListener(this);
        iv_Weibo.setOnClickListener(this);
        iv_WeChat.setOnClickListener(this);

        shareDialog.show(getSupportFragmentManager(), "share dialog");
    }

    /**
     * Only onComplete is handled, and it ignores the response body.
     */
    public QqAuthListener resultListener = new QqAuthListener() {
        @Override
        public void onComplete(final JSONObject response) {
            onShareCompleted();
        }
    };

    abstract public void onShareCompleted();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result reaches the Weibo handler whatever its request code; only the QQ
        // code below also goes to the QQ helper.
        weiboShareHandler.doResultIntent(data, this);
        // QQ分享的请求码
        if (requestCode == 10103) {
            QqAuthHelper.handleResult(requestCode, resultCode, data, resultListener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = QqAuthHelper.create("YOUR_QQ_APP_ID", this);
        weiboShareHandler = new WbShareHandler(this);
        weiboShareHandler.registerApp();

    }

    @Override
    public void onWbShareSuccess() {
        onShareCompleted();
    }

    @Override
    public void onWbShareCancel() {
        // 微博分享被取消

    }

    @Override
    public void onWbShareFail() {
    }
}
