/*
 * Lets a signed-in user change their password by entering the old password, a new one and a
 * confirmation. Each field's text watcher keeps the submit button enabled only while all three
 * fields are filled. Submit sends the session token and the three strings to UserViewModel. The
 * observer shows a confirmation dialog that closes the screen on success, and shows the error
 * message near the button otherwise.
 */
package com.dorteno.hsp.manyu.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.customview.dialog.CommonDialog;
import com.dorteno.hsp.manyu.viewmodel.UserViewModel;

import unnamed.Resource;
import unnamed.UserSession;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    public UserViewModel userViewModel;
    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    public Button submitButton;
    public UserSession userSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        userSession = new UserSession(this);
        initViews();
        observeViewModel();
    }

    public final void initViews() {
        ImageView backButton = findViewById(R.id.iv_back);
        oldPasswordEdit = findViewById(R.id.txt_old_psd);
        newPasswordEdit = findViewById(R.id.txt_new_psd);
        confirmPasswordEdit = findViewById(R.id.txt_confirm_new);
        submitButton = findViewById(R.id.btn_submit);
        View toolBar = findViewById(R.id.tool_bar);
        toolBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Each field uses this activity as its watcher, so any edit re-runs updateSubmitState.
        // Before the first edit, the button keeps whatever state the layout gives it.
        oldPasswordEdit.addTextChangedListener(this);
        newPasswordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
    }

    public final void observeViewModel() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Success opens a dialog whose confirm button dismisses it and then finishes the screen.
        // An error shows the message anchored at the bottom of the submit button.
        userViewModel.changePwdResult().observe(this, result -> {
            if (result.status == Resource.SUCCESS) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle(R.string.dialog_changepwd);
                builder.setPositiveButton(R.string.dialog_confirm, (d, w) -> {
                    d.dismiss();
                    finish();
                });
                builder.build().show(getSupportFragmentManager(), "change pwd dialog");
            } else if(result.status == Resource.ERROR) {
                ToastUtils.showAtView(submitButton, result.message, ToastUtils.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                String oldPwd = oldPasswordEdit.getText().toString();
                String newPwd = newPasswordEdit.getText().toString();
                String confirmPwd = confirmPasswordEdit.getText().toString();
                // The strings are passed on as typed; this screen does not compare the new
                // password with the confirmation itself.
                userViewModel.changePassword(userSession.getToken(), oldPwd, newPwd, confirmPwd);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    /**
     * Submit is enabled only when none of the three fields is empty. With the old and new fields
     * filled but the confirmation blank, it stays disabled.
     */
    public final void updateSubmitState(){
        if (TextUtils.isEmpty(oldPasswordEdit.getText())
                || TextUtils.isEmpty(newPasswordEdit.getText())
                || TextUtils.isEmpty(confirmPasswordEdit.getText())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }
}
