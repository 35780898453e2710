/*
 * Shows the user agreement in a WebView, choosing the page by device language, with a back icon
 * that closes the screen.
 */
package com.dorteno.hsp.manyu.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;

import java.util.Locale;

import unnamed.StatusBarUtils;

/**
 * 与用户协议关联的声明的界面
 */
public class SMActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        showAgreement();
    }

    /**
     * 初始化用户协议界面
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void showAgreement() {
        View statusSpace = findViewById(R.id.space_status);
        View back = findViewById(R.id.iv_back);
        WebView agreement = findViewById(R.id.webview);

        statusSpace.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        back.setOnClickListener(v -> finish());

        // JavaScript is enabled before either agreement page is loaded.
        agreement.getSettings().setJavaScriptEnabled(true);
        // getLanguage returns only the language part of the locale, so zh_CN and zh_TW both give
        // "zh" and match the check below.
        String lang = Locale.getDefault().getLanguage();
        // Chinese gets the Chinese page; every other language gets the English one.
        if (TextUtils.equals(lang, "zh")) {
            agreement.loadUrl("http://web.example/special/userAgreement.html");
        } else {
            agreement.loadUrl("http://web.example/special/userAgreementEn.html");
        }
    }
}
