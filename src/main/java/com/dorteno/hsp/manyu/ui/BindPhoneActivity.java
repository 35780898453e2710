/*
 * Lets the user bind a phone number. Send code asks LoginViewModel for a verification code for the
 * typed number, and submit asks UserViewModel to bind that number with the typed code and the
 * session token. Both answers arrive through observers registered in onCreate. On success the
 * phone is written to the session and the screen closes; an error shows the server's message as a
 * toast.
 */
package com.dorteno.hsp.manyu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.viewmodel.LoginViewModel;
import com.dorteno.hsp.manyu.viewmodel.UserViewModel;

import unnamed.Resource;
import unnamed.UserSession;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

/**
 * 绑定手机号的界面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneInput;
    public EditText codeInput;
    public UserSession userSession;
    public LoginViewModel loginViewModel;
    public UserViewModel userViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        userSession = new UserSession(this);
        phoneInput = findViewById(R.id.et_bind_phone);
        codeInput = findViewById(R.id.et_bind_code);
        View statusSpace = findViewById(R.id.space_status);

        // Pads the top by the status bar height so the content starts below the status bar.
        statusSpace.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.text_bind_sendcode).setOnClickListener(this);
        findViewById(R.id.btn_bind_submit).setOnClickListener(this);
        // Runs last, after phoneInput is assigned, because the bind observer reads that field.
        observeViewModels();
    }

    public final void observeViewModels() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Shows the server's message for every send-code result, whatever its status.
        loginViewModel.sendCodeResult().observe(this, it ->
                ToastUtils.showToast(this, it.message, Toast.LENGTH_SHORT));
        userViewModel.bindPhoneResult().observe(this, it -> {
            // Only SUCCESS and ERROR act; any other status is ignored.
            if (it.status == Resource.SUCCESS) {
                UserSession.UserSessionBuilder setter = UserSession.UserSessionBuilder.create(this);
                // Saves whatever the field holds when the answer arrives, so an edit made after
                // submitting is what gets stored.
                setter.setPhone(phoneInput.getText().toString());
                setter.save();
                finish();
            } else if (it.status == Resource.ERROR) {
                ToastUtils.showToast(this, it.message, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read for every click, back included, before the switch picks the action.
        String phone = phoneInput.getText().toString();
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.text_bind_sendcode: {
                // Only sending a code checks for an empty number; submit passes both fields
                // exactly as typed.
                if (phone.isEmpty()) {
                    ToastUtils.showToast(this, getString(R.string.dialog_phone_null), Toast.LENGTH_LONG);
                    return;
                }
                loginViewModel.requestSendCode(phone);
                break;
            }
            case R.id.btn_bind_submit: {
                userViewModel.requestBindPhone(userSession.getToken(), phone, codeInput.getText().toString());
                break;
            }
        }
    }
}
