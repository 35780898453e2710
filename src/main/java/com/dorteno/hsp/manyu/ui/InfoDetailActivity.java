/*
 * Shows one information item whose id and query arrive in the intent's data URI, and lets the user
 * share it. onCreate builds the query from the URI's encoded query plus the device language,
 * parses the id, sets up the WebView, then observeViewModels requests the detail. When the detail
 * arrives, showInformation stores it, loads the detail page with that query and writes the share
 * count into ShareStatusViewModel, whose observer updates the label. The share targets reuse the
 * query on the share page, and onShareCompleted reports each share to the server.
 */
package com.dorteno.hsp.manyu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.ShareActivity;
import com.dorteno.hsp.manyu.entry.InformationBean;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.viewmodel.InformationViewModel;
import com.dorteno.hsp.manyu.viewmodel.ShareStatusViewModel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Locale;
import java.util.Objects;

import unnamed.ApiManager;
import unnamed.Resource;
import unnamed.ShareReportCallback;
import unnamed.UserSession;
import unnamed.ShareUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

/**
 * 使用WebView展示咨询的信息的界面
 */
public class InfoDetailActivity extends ShareActivity
        implements View.OnClickListener {

    /**
     * 咨询信息的显示界面
     */
    public WebView webView;
    /**
     * 咨询信息的分享的次数以及阅读量的次数的显示
     */
    public TextView clickCountText;
    public TextView transpondCountText;

    /**
     * 显示获取到的咨询的信息
     */
    public InformationBean information;
    public ShareStatusViewModel shareStatusViewModel;
    public InformationViewModel informationViewModel;

    /**
     * 查询的相关的条件
     */
    public int informationId;
    /**
     * Encoded query of the incoming URI with "&language=" and the encoded device language
     * appended. For example, query "id=5" on an English device gives "id=5&language=en". It is
     * appended to both the detail and the share page prefixes.
     */
    public String query;

    /**
     * 显示咨询信息的详情的链接地址
     */
    public String detailUrl = "http://web.example/special/specialInfo.html?";
    /**
     * Share page prefix; every share target appends query to it.
     */
    public String shareUrl = "http://web.example/special/fx.html?";

    /**
     * Made visible 500 ms after the WebView reports that the page has finished loading.
     */
    public View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without a data URI there is nothing to show, so the activity closes; the return stops
        // the rest of onCreate from running.
        if (uri == null) {
            finish();
            return;
        }
        query=uri.getEncodedQuery()+"&language="+ Uri.encode(Locale.getDefault().getLanguage());
        String id = uri.getQueryParameter("id");
        // A URI without an id query parameter closes the activity in the same way.
        if (id == null) {
            finish();
            return;
        }
        informationId= Integer.valueOf(Objects.requireNonNull(id));
        initWebView();
        observeViewModels();
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling finishes this activity, MainActivity is started, so
        // leaving the detail by the back key lands on the main screen.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onShareCompleted() {//信息数据中的转发量更改
        // Reports one completed share of the loaded item, sending the user's token and the device
        // language; the response is handled by ShareReportCallback.
        ApiManager.getInstance().getApi().updateTranspond(
                new UserSession(this).getToken(),
                0,
                information.getId(),
                Locale.getDefault().getLanguage()
        ).enqueue(new ShareReportCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                // The back icon behaves like the back key: it opens MainActivity and closes this
                // screen.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.iv_detail_share: {
                // The share targets read the loaded information.
                if (information == null) break;
                showShareDialog();
                break;
            }
            case R.id.iv_weibo: {
                // Each share target sends the loaded item's title and image with the share address
                // (shareUrl plus query), then dismisses the dialog opened by the share icon.
                ShareUtils.shareToWeibo(weiboShareHandler, information.getTitle(), information.getInformationimage(), shareUrl + query);
                shareDialog.dismiss();
                break;
            }
            case R.id.iv_wechat: {
                ShareUtils.shareToWechat(information.getTitle(), "",
                        shareUrl+query, information.getInformationimage(),
                        SendMessageToWX.Req.WXSceneSession, 0, informationId);

                shareDialog.dismiss();
                break;
            }
            case R.id.iv_qq: {
                ShareUtils.shareToQQ(this, shareApi, information.getTitle(), "", shareUrl + query, information.getInformationimage(), resultListener);
                shareDialog.dismiss();
                break;
            }
        }
    }


    /**
     * 初始化界面
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        webView = findViewById(R.id.webview);
        clickCountText = findViewById(R.id.text_detail_click);
        transpondCountText = findViewById(R.id.text_detail_transpond);
        ImageView back = findViewById(R.id.iv_back);
        ImageView share = findViewById(R.id.iv_detail_share);
        contentView = findViewById(R.id.cl_detail_content);
        View statusSpace = findViewById(R.id.space_status);

        statusSpace.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The visibility change is posted to the content view and runs on the UI thread
                // 500 ms later.
                contentView.postDelayed(() ->
                        contentView.setVisibility(View.VISIBLE), 500);
            }
        };
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled before showInformation loads the detail page into this WebView.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
    }

    /**
     * 初始化ViewModel
     */
    public final void observeViewModels() {
        shareStatusViewModel = ViewModelProviders.of(this).get(ShareStatusViewModel.class);
        informationViewModel = ViewModelProviders.of(this).get(InformationViewModel.class);
        // showInformation writes the share count into ShareStatusViewModel.statusSource; this
        // observer renders status as text in the share label.
        shareStatusViewModel.status.observe(this, it -> {
            transpondCountText.setText(String.valueOf(it));
        });
        informationViewModel.detailResult().observe(this, it -> {
            int status = it.status;
            if (status == Resource.SUCCESS) {
                InformationBean bean = it.data;
                showInformation(bean);
            } else if (status == Resource.ERROR) {
                String msg = it.message;
                // On error only a toast appears. The WebView stays empty and information stays
                // null, so the share icon does nothing.
                ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
            }
        });
        // The request is sent after both observers are registered, so its result reaches the
        // detail observer.
        informationViewModel.requestDetail(informationId);
    }

    /**
     * 显示从服务其中查询到的数据
     */
    public final void showInformation(InformationBean bean) {
        // information is assigned first; if the activity is already destroyed, the views are then
        // left untouched.
        this.information = bean;
        if (isDestroyed()) return;
        webView.loadUrl(detailUrl+query);
        clickCountText.setText(bean.getClick());
        // LiveData.setValue must run on the main thread, which is true when this is called from
        // the detail observer.
        ShareStatusViewModel.statusSource.setValue(bean.getTranspond());
    }
}
