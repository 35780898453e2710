/*
 * Collects a contact request (name, phone, email, message) and submits it through
 * ContactUsViewModel together with the user's token and the "type" value from the intent. onCreate
 * creates the UserSession, binds the inputs in initViews and subscribes to the submit result in
 * observeViewModel; submitForm relies on the viewModel field that observeViewModel sets. On
 * success a dialog is shown and handed to a ContactSuccessTask. On error the message text is
 * matched by keyword to choose which input the toast is anchored to.
 */
package com.dorteno.hsp.manyu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.customview.dialog.CommonDialog;
import com.dorteno.hsp.manyu.viewmodel.ContactUsViewModel;

import unnamed.ContactSuccessTask;
import unnamed.Resource;
import unnamed.UserSession;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

/**
 * 联系我们时填写”姓名，邮箱,手机号“的界面
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用户信息
     */
    public UserSession userSession;

    public EditText phoneInput;
    public EditText contentInput;
    public EditText nameInput;
    public EditText emailInput;

    /**
     * Request type from the intent's "type" extra, passed unchanged with the submission; null when
     * the extra is absent.
     */
    public String type;
    /**
     * 提交联系信息的ViewModel
     */
    public ContactUsViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        userSession = new UserSession(this);
        type = getIntent().getStringExtra("type");
        initViews();
        observeViewModel();
    }

    /**
     * 初始化View界面的相关元素的显示
     */
    public final void initViews() {
        phoneInput = findViewById(R.id.et_contact_phone);
        contentInput = findViewById(R.id.et_contact_content);
        nameInput = findViewById(R.id.et_contact_name);
        emailInput = findViewById(R.id.et_contact_email);
        Button submit = findViewById(R.id.btn_contact_submit);
        ImageView back = findViewById(R.id.iv_back);
        View statusSpace = findViewById(R.id.space_status);

        statusSpace.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    public final void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ContactUsViewModel.class);
        // The observer is bound to this activity's lifecycle, so results are delivered only while
        // the activity is at least started.
        viewModel.submitResult().observe(this, it -> {
            int status = it.status;
            if (status == Resource.SUCCESS) {
                CommonDialog dialog = new CommonDialog.Builder(this)
                        .setTitle(R.string.contact_dialog_success)
                        .build();
                dialog.show(getSupportFragmentManager(), "contact us success");
                // The dialog is built without buttons; the task receives it and this activity and
                // is started right after the dialog is shown.
                ContactSuccessTask task = new ContactSuccessTask(this, dialog);
                task.start();
            } else if (status == Resource.ERROR) {
                String msg = it.message;
                // A null error message produces no toast at all.
                if (msg == null) return;
                // Keyword order decides placement. A message containing both "name" and "phone" is
                // shown at the name input because that test runs first. A message matching none of
                // the keywords is shown to the right of the email input.
                if (msg.contains("姓名") || msg.contains("name")) {
                    ToastUtils.showAtView(nameInput, msg, ToastUtils.BOTTOM, 0, 0);
                } else if (msg.contains("手机") || msg.contains("phone")) {
                    ToastUtils.showAtView(phoneInput, msg, ToastUtils.BOTTOM, 0, 0);
                } else if (msg.contains("邮箱") || msg.contains("mail")) {
                    ToastUtils.showAtView(emailInput, msg, ToastUtils.RIGHT, 0, 0);
                } else {
                    ToastUtils.showAtView(emailInput, msg, ToastUtils.RIGHT, 0, 0);
                }
            }
        });
    }

    /**
     * 提交请求
     */
    public final void submitForm() {
        String phone = phoneInput.getText().toString();
        // Only the length is checked here: a 9-digit entry shows a toast and sends nothing. The
        // other fields are passed as typed, even when empty, and any error about them comes back
        // through the observer.
        if (phone.length() < 10) {
            ToastUtils.showAtView(phoneInput, getString(R.string.toast_phone_format_error), ToastUtils.LEFT,
                    0, 0);
            return;
        }
        String token = userSession.getToken();
        String content = contentInput.getText().toString();
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString();
        viewModel.requestContactUs(token, name, phone, email, content, type);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact_submit: {
                submitForm();
                break;
            }
            case R.id.iv_back: {
                finish();
                break;
            }
        }
    }
}
