/*
 * Read-only profile screen that copies the nickname, phone, position, city and company from the
 * stored session into text views, once, in onCreate.
 */
package com.dorteno.hsp.manyu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;

import unnamed.UserSession;
import unnamed.StatusBarUtils;

/**
 * 显示用户资料的界面
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Values are read only here, so a profile change made elsewhere shows only after this
        // screen is created again.
        UserSession userSession = new UserSession(this);
        View statusSpace = findViewById(R.id.space_status);

        // Pads the top by the status bar height so the content starts below the status bar.
        statusSpace.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.text_userinfo_nickname)).setText(userSession.getNickname());
        ((TextView) findViewById(R.id.text_userinfo_phone)).setText(userSession.getPhone());
        ((TextView) findViewById(R.id.text_userinfo_position)).setText(userSession.getPosition());
        ((TextView) findViewById(R.id.text_userinfo_city)).setText(userSession.getCity());
        ((TextView) findViewById(R.id.text_userinfo_company)).setText(userSession.getCompany());
    }
}
