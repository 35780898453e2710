/*
 * Lets a user reset a password by phone: request a verification code, then submit the phone number
 * with a new password and its confirmation. The three inputs share one TextWatcher, this activity,
 * which enables submit only when none of them is empty; a second watcher on the phone input
 * toggles the clear icon. LoginViewModel carries both requests. A successful code request starts a
 * 60-second countdown thread that disables the send button, and a successful reset shows a dialog
 * whose confirm button closes the screen. onDestroy interrupts the countdown so the thread ends.
 */
package com.dorteno.hsp.manyu.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.customview.dialog.CommonDialog;
import com.dorteno.hsp.manyu.viewmodel.LoginViewModel;

import unnamed.Resource;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {

    public EditText phoneInput;
    public EditText passwordInput;
    public EditText confirmInput;
    public ImageView clearButton;
    public TextView sendCodeButton;
    public Button submitButton;
    /**
     * Anchor for send-code error toasts.
     */
    public TextInputLayout inputLayout;

    public LoginViewModel loginViewModel;

    /**
     * 8 dp converted to pixels in onCreate (density 3.0 gives 24 px); used as a negative offset
     * for send-code error toasts.
     */
    public int errorMargin;

    /**
     * 发送验证码倒计时线程（每秒减少计数）
     */
    public Thread countdownThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        errorMargin = (int) (getResources().getDisplayMetrics().density * 8);
        initViews();
        observeViewModel();
    }

    /**
     * 初始化Views
     */
    public final void initViews() {
        ImageView back = findViewById(R.id.iv_back);
        phoneInput = findViewById(R.id.et_resetpwd_phonenum);
        passwordInput = findViewById(R.id.et_resetpwd_password);
        confirmInput = findViewById(R.id.et_resetpwd_confirm_pwd);
        clearButton = findViewById(R.id.iv_resetpwd_clear);
        sendCodeButton = findViewById(R.id.text_resetpwd_sendcode);
        submitButton = findViewById(R.id.btn_resetpwd_submit);
        inputLayout = findViewById(R.id.cl_resetpwd_input);
        View statusSpace = findViewById(R.id.space_status);

        statusSpace.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        back.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        confirmInput.addTextChangedListener(this);

        // Watcher for the phone field only: the clear icon shows when there is text and becomes
        // INVISIBLE, keeping its space, when the field is empty.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 监听发送验证码和重置密码的结果
     */
    public final void observeViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.sendCodeResult().observe(this, it -> {
            int status = it.status;
            if (status == Resource.SUCCESS) {
                String msg = it.message;
                ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
                // The countdown starts only after the server accepts the code request, not on the
                // click itself.
                startCountdown();
            } else if (status == Resource.ERROR) {
                String msg = it.message;
                // The error is anchored to the input block and offset by -errorMargin.
                ToastUtils.showAtView(inputLayout, msg, ToastUtils.BOTTOM,
                        -errorMargin, 0);
            }
        });
        // 重新设置密码
        loginViewModel.getResetPwdResult().observe(this, it -> {
            int status = it.status;
            if (status == Resource.SUCCESS) {
                CommonDialog dialog = new CommonDialog.Builder(this)
                        .setTitle(R.string.dialog_resetpw)
                        .setPositiveButton(R.string.dialog_confirm, (d, i) -> {
                            // Confirming dismisses the dialog and closes the screen, because the
                            // reset is complete.
                            d.dismiss();
                            finish();
                        })
                        .build();
                dialog.show(getSupportFragmentManager(), "reset pwd dialog");
            } else if (status == Resource.ERROR) {
                String msg = it.message;
                ToastUtils.showAtView(submitButton, msg, ToastUtils.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * 发送验证码后开始倒计时
     */
    public final void startCountdown() {
        // Each call creates and starts a new thread and overwrites countdownThread. The field
        // keeps only the latest thread, which is the one onDestroy interrupts.
        countdownThread = new Thread() {
            // Remaining seconds. The button shows "59s" after the first second and reaches "0s"
            // after 60.
            public int secondsLeft = 60;

            @Override
            public void interrupt() {
                secondsLeft = -1;
                super.interrupt();
            }

            @Override
            public void run() {
                runOnUiThread(() -> {
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setTextColor(Color.BLACK);
                    sendCodeButton.setText(R.string.text_send_waiting);
                });
                // Each pass sleeps one second and then decrements. An interrupt during the sleep
                // skips the decrement, and the -1 set in interrupt ends the loop.
                while (secondsLeft > 0) {
                    try {
                        sleep(1000);
                        secondsLeft--;
                        String text = secondsLeft + "s";
                        // text is a new local on each pass, so every posted lambda shows the value
                        // from its own pass.
                        runOnUiThread(() -> sendCodeButton.setText(text));
                    } catch (InterruptedException ignored) {
                    }
                }
                // Whether the count ran out or was interrupted, the button is restored to its send
                // text, primary colour and enabled state.
                runOnUiThread(() -> {
                    sendCodeButton.setText(R.string.text_send);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    sendCodeButton.setEnabled(true);
                });
            }
        };
        countdownThread.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    /**
     * 更新界面上的元素的显示
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Runs for changes to any of the three inputs, so the submit state is recomputed from all
        // of them each time.
        updateSubmitState();
    }

    public final void updateSubmitState() {
        // Only emptiness is checked here. A one-character phone with two different passwords still
        // enables submit, and the outcome comes back through getResetPwdResult.
        if (TextUtils.isEmpty(phoneInput.getText())
                || TextUtils.isEmpty(passwordInput.getText())
                || TextUtils.isEmpty(confirmInput.getText())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * 点击事件在不同的按钮下的处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.btn_resetpwd_submit: {
                String mobile = phoneInput.getText().toString();
                String newPass = passwordInput.getText().toString();
                String confirmPwd = confirmInput.getText().toString();
                loginViewModel.resetPassword(mobile, newPass, confirmPwd);
                break;
            }
            case R.id.text_resetpwd_sendcode: {
                String mobile = phoneInput.getText().toString();
                // An empty phone shows a long toast and returns before any request; any other text
                // goes to requestSendCode unchanged.
                if (mobile.isEmpty()) {
                    ToastUtils.showToast(this, getString(R.string.dialog_phone_null), Toast.LENGTH_LONG);
                    return;
                }
                loginViewModel.requestSendCode(mobile);
                break;
            }
            case R.id.iv_resetpwd_clear: {
                // Clearing the text triggers both phone watchers, which hides the clear icon and
                // disables submit.
                phoneInput.setText("");
                break;
            }
        }
    }

    /**
     * 页面关闭时的处理
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until a code has been sent successfully; the overridden interrupt sets the counter
        // to -1 so the loop exits.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
    }
}
