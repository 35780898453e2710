/*
 * Handles sign-up by phone. Three text fields and an agreement box decide whether the register
 * button is enabled, and clicks pass the phone, code and password to a LoginViewModel. The view
 * model's two LiveData results drive the rest: a successful code send starts a 60-second countdown
 * thread that locks the send-code view, and a successful registration switches the host activity's
 * page and clears the form. Views are bound in onCreateView, so the observers registered in
 * onViewCreated can use them. onPause interrupts the countdown, which ends it at once and restores
 * the send-code view.
 */
package com.dorteno.hsp.manyu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseFragment;
import com.dorteno.hsp.manyu.ui.SMActivity;
import com.dorteno.hsp.manyu.viewmodel.LoginViewModel;

import java.util.Objects;

import unnamed.Resource;
import unnamed.ToastUtils;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    public TextView sendCodeView;

    public LoginViewModel loginViewModel;
    /**
     * Pixel offset for the error popups, set once in onCreateView and negated when passed to
     * showAtView so the popup moves up by that amount.
     */
    public int errorMargin;

    public EditText phoneInput;
    public EditText passwordInput;
    public EditText codeInput;
    public CheckBox agreeCheckBox;
    public Button registerButton;
    public TextInputLayout passwordLayout;
    public TextInputLayout phoneLayout;

    /**
     * Latest countdown thread; it stays null until the first successful code send, which is why
     * onPause checks it before interrupting.
     */
    public Thread countdownThread = null;

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called for each of the three inputs, because bindViews registers this fragment as the
     * watcher on all of them.
     */
    @Override
    public void afterTextChanged(Editable s) {
        this.updateSubmitState();
    }

    // Disables the send-code view and counts down 60 seconds before enabling it again.
    public final void startCountdown() {
        this.countdownThread = new Thread() {
            // Counts down from 60; interrupt() sets it to -1 so the loop condition fails at its
            // next check.
            public int secondsLeft = 60;

            @Override
            public void interrupt() {
                // The count is set before the real interrupt, so the loop exits in either case:
                // inside sleep, the exception is swallowed and the condition is then false;
                // between sleeps, the condition is already false.
                this.secondsLeft = -1;
                super.interrupt();
            }

            @Override
            public void run() {
                // Held from the start, so the posts still have an activity after the fragment
                // is paused and detached.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        sendCodeView.setEnabled(false);
                        sendCodeView.setTextColor(Color.BLACK);
                        sendCodeView.setText(R.string.text_send_waiting);
                    });
                    // Each pass sleeps one second, decrements and shows the remainder: after the
                    // first pass the text reads 59s, after the sixtieth it reads 0s, and the loop
                    // ends.
                    while (this.secondsLeft > 0) {
                        try {
                            Thread.sleep(1000);
                            this.secondsLeft--;
                            final String secondsText = this.secondsLeft + "s";
                            activity.runOnUiThread(() -> sendCodeView.setText(secondsText));
                        } catch (InterruptedException ignored) {
                        }
                    }
                    // Runs both after a full countdown and after an interrupt, so the send-code
                    // view is re-enabled either way.
                    activity.runOnUiThread(() -> {
                        sendCodeView.setText(R.string.text_send);
                        sendCodeView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                        sendCodeView.setEnabled(true);
                    });
                }
            }
        };
        this.countdownThread.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enables registration only when phone, password and code are all non-empty and the agreement
     * box is checked. For example, a filled form with the box unchecked stays disabled, and
     * clearing any one field disables the button again.
     */
    public final void updateSubmitState() {
        if (!(TextUtils.isEmpty(this.phoneInput.getText()) ||
                TextUtils.isEmpty(this.passwordInput.getText()) ||
                TextUtils.isEmpty(this.codeInput.getText())) &&
                this.agreeCheckBox.isChecked()) {
            this.registerButton.setEnabled(true);
        } else {
            this.registerButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the register button, the send-code view and the verification-login
        // view; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.btn_register: {
                String phone = this.phoneInput.getText().toString();
                String password = this.passwordInput.getText().toString();
                String code = this.codeInput.getText().toString();
                // Registration is submitted through requestRegister, with the arguments in the
                // order phone, code, password.
                this.loginViewModel.requestRegister(phone, code, password);
                break;
            }
            case R.id.text_send_code: {
                String phone = this.phoneInput.getText().toString();
                // An empty phone shows a toast and returns before any request is sent, so no
                // countdown can start.
                if (phone.isEmpty()) {
                    ToastUtils.showToast(Objects.requireNonNull(getContext()), this.getString(R.string.dialog_phone_null), Toast.LENGTH_LONG);
                    return;
                }
                this.loginViewModel.requestSendCode(phone);
                break;
            }
            case R.id.tv_verification_login: {
                startActivity(new Intent(getContext(), SMActivity.class));
                break;
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        // 8 dp in pixels; at a density of 2.75 this gives 22 px.
        this.errorMargin = (int) (this.getResources().getDisplayMetrics().density * 8);
        // Binding here, before onViewCreated runs, means the observers registered there find every
        // field already set.
        this.bindViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Interrupting ends the countdown and restores the send-code view, so leaving the page
        // never leaves it locked.
        if (countdownThread != null) {
            this.countdownThread.interrupt();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view model is scoped to this fragment, and the observers below use the fragment as
        // their lifecycle owner.
        this.loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        this.loginViewModel.sendCodeResult().observe(this, result -> {
            // The countdown starts only after the server reports the code as sent, not when the
            // view is clicked.
            if (result.status == Resource.SUCCESS) {
                ToastUtils.showToast(Objects.requireNonNull(getContext()), result.message, Toast.LENGTH_SHORT);
                startCountdown();
            } else if (result.status == Resource.ERROR) {
                // Send-code errors appear below the phone field, raised by the negated margin.
                ToastUtils.showAtView(this.phoneLayout, result.message,
                        ToastUtils.BOTTOM, -errorMargin, 0);
            }
        });
        this.loginViewModel.registerResult().observe(this, result -> {
            if (result.status == Resource.SUCCESS) {
                ToastUtils.showToast(Objects.requireNonNull(getContext()), result.message, Toast.LENGTH_SHORT);
                ((LoginAndRegActivity) (Objects.requireNonNull(getActivity()))).setCurrentPage(1, true);
                this.phoneInput.setText("");
                this.passwordInput.setText("");
                this.codeInput.setText("");
            } else if (result.status == Resource.ERROR) {
                // Registration errors are anchored to the password field instead of the phone
                // field.
                ToastUtils.showAtView(this.passwordLayout, result.message,
                        ToastUtils.BOTTOM, -this.errorMargin, 0);
            }
        });
    }

    /**
     * Looks up the form views and attaches this fragment as text watcher and click listener.
     * Checkbox changes go to the same submit check as text edits.
     */
    public final void bindViews(View v) {
        this.phoneInput = v.findViewById(R.id.et_input_telephone);
        this.passwordInput = v.findViewById(R.id.et_input_password);
        this.codeInput = v.findViewById(R.id.et_input_code);
        this.sendCodeView = v.findViewById(R.id.text_send_code);
        this.agreeCheckBox = v.findViewById(R.id.cb_agreement);
        TextView smView = v.findViewById(R.id.tv_verification_login);
        this.registerButton = v.findViewById(R.id.btn_register);
        this.passwordLayout = v.findViewById(R.id.inputLayout_pwd);
        this.phoneLayout = v.findViewById(R.id.inputLayout_tel);

        this.phoneInput.addTextChangedListener(this);
        this.passwordInput.addTextChangedListener(this);
        this.codeInput.addTextChangedListener(this);
        sendCodeView.setOnClickListener(this);
        smView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        this.agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> this.updateSubmitState());
    }
}
