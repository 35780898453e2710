/*
 * Shows the About screen and checks for a newer app build each time it opens. showIntroduce fills
 * in the static texts and links the protocol line to SMActivity. checkVersion reads the installed
 * version code, observes AboutViewModel's version result and then requests the version, offering
 * an update dialog when the server reports a higher version.
 */
package com.dorteno.hsp.manyu.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProviders;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.customview.dialog.ShowUpdateDialog;
import com.dorteno.hsp.manyu.viewmodel.AboutViewModel;

import unnamed.Resource;
import unnamed.StatusBarUtils;

/**
 * 关于”关于APP“的界面
 */
public class IntroduceActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        showIntroduce();
        checkVersion();
    }

    /**
     * 检查新版本，有新版本时显示更新对话框
     */
    public final void checkVersion() {
        // Stays 0 if the package lookup fails, so any positive server version then counts as
        // newer.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Copied into an effectively final local so that the observer lambda can capture it.
        int current = versionCode;
        AboutViewModel aboutViewModel = ViewModelProviders.of(this).get(AboutViewModel.class);
        aboutViewModel.getVersion().observe(this, it -> {
            // For example, installed code 5 with server version 6 shows the dialog. An equal or
            // lower version, a failed request or a missing body shows nothing.
            if (it.status == Resource.SUCCESS && it.data != null && it.data.getVersion() > current) {
                ShowUpdateDialog dialog = ShowUpdateDialog.newInstance(it.data.getVersion(), it.data.getUpdateInfo(), it.data.getApkUrl());
                // Download opens the apk URL with ACTION_VIEW, so whichever app handles that URL
                // performs the download.
                dialog.setOnDownloadListener((version, apkUrl) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))));
                dialog.show(getSupportFragmentManager(), "update dialog");
            }
        });
        aboutViewModel.requestVersion(current);
    }

    /**
     * 初始化“关于“页面
     */
    public final void showIntroduce() {
        View statusSpace = findViewById(R.id.space_status);
        View back = findViewById(R.id.iv_back);
        TextView content = findViewById(R.id.text_introduce_content);
        TextView protocol = findViewById(R.id.text_introduce_protocol);
        TextView version = findViewById(R.id.text_introduce_version);

        statusSpace.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        back.setOnClickListener(v -> finish());
        // The string resource is parsed as HTML so that its markup is displayed as formatting.
        content.setText(HtmlCompat.fromHtml(getString(R.string.text_content), HtmlCompat.FROM_HTML_MODE_LEGACY));
        protocol.setOnClickListener(it -> {
            Intent intent = new Intent(this, SMActivity.class);
            startActivity(intent);
        });
        version.setText("V1.1.0");
    }
}
