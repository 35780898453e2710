/*
 * Shows the bound phone number masked and, on submit, asks UserViewModel to unbind it with the
 * session token. The observer set up in onCreate clears the stored phone and closes the screen on
 * success, or shows the server's message on error. Other statuses are ignored.
 */
package com.dorteno.hsp.manyu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.viewmodel.UserViewModel;

import unnamed.Resource;
import unnamed.UserSession;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

/**
 * 解除绑定手机号的界面
 */
public class UnBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    public UserSession userSession;
    public UserViewModel userViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_phone);
        userSession = new UserSession(this);
        TextView phoneText = findViewById(R.id.text_unbind_phonenum);
        View statusSpace = findViewById(R.id.space_status);

        statusSpace.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_unbind_submit).setOnClickListener(this);
        // Masks characters 3 to 6, so 12345678901 becomes 123****8901. replace needs at least 3
        // characters or it throws StringIndexOutOfBoundsException, and it clips the end to the
        // length, so 12345 becomes 123****.
        StringBuilder builder = new StringBuilder(userSession.getPhone());
        builder.replace(3, 7, "****");
        phoneText.setText(builder.toString());

        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        userViewModel.unbindPhoneResult().observe(this, it -> {
            if (it.status == Resource.SUCCESS) {
                UserSession.UserSessionBuilder setter = UserSession.UserSessionBuilder.create(this);
                // Stored as an empty string rather than removed.
                setter.setPhone("");
                setter.save();
                finish();
            } else if (it.status == Resource.ERROR) {
                ToastUtils.showToast(this, it.message, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.btn_unbind_submit: {
                // One tap sends one request, with no confirmation step; repeated taps each send
                // another.
                userViewModel.requestUnbindPhone(userSession.getToken());
                break;
            }
        }
    }
}
