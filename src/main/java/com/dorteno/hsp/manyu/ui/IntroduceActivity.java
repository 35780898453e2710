package com.dorteno.hsp.manyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;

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
        content.setText(HtmlCompat.fromHtml(getString(R.string.text_content), 0));
        protocol.setOnClickListener(it -> {
            Intent intent = new Intent(this, SMActivity.class);
            startActivity(intent);
        });
        version.setText("V1.1.0");
    }
}
