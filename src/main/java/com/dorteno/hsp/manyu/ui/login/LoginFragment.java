/*
 * Provides the password login form and the QQ and WeChat login triggers. A shared TextWatcher
 * enables the login button only when both fields are non-empty. A successful password login stores
 * the user in UserSession, shows the server message, opens MainActivity and finishes the host. An
 * error is shown as a toast anchored to the password field. QQ login is delegated to the host
 * LoginAndRegActivity, and WeChat login sends an auth request through MyApplication.wxApi.
 */
package com.dorteno.hsp.manyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;
import com.dorteno.hsp.manyu.MyApplication;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseFragment;
import com.dorteno.hsp.manyu.entry.UserBean;
import com.dorteno.hsp.manyu.ui.ResetPwdActivity;
import com.dorteno.hsp.manyu.ui.SMActivity;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.viewmodel.LoginViewModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Objects;

import unnamed.Resource;
import unnamed.UserSession;
import unnamed.ToastUtils;

/**
 * 登录的Fragment
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    public EditText usernameInput;
    public EditText passwordInput;
    public TextView forgotPasswordLink;
    public Button loginButton;
    public ImageView qqLoginIcon;
    public ImageView wechatLoginIcon;

    public LoginViewModel viewModel;
    public TextInputLayout passwordLayout;

    /**
     * 8dp converted to pixels, for example 16px at density 2.0. It is used as the error toast's
     * offset.
     */
    public int textMargin;

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View owner = inflater.inflate(R.layout.fragment_login, container, false);
        textMargin = (int) (getResources().getDisplayMetrics().density * 8);
        initViews(owner);
        return owner;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // The result is observed with the fragment itself as lifecycle owner.
        viewModel.passwordLoginResult().observe(this, resource -> {
            switch (resource.status) {
                case Resource.SUCCESS:
                    UserBean userBean = resource.data;
                    UserSession.UserSessionBuilder setter =
                            UserSession.UserSessionBuilder.create(getContext());
                    setter.setUserId(userBean.getId());
                    setter.setUsername(userBean.getUsername());
                    setter.setLoginToken(userBean.getLogin_token());
                    setter.setSalt(userBean.getSalt());
                    setter.setLoginState(userBean.getLoginstate());
                    setter.setPhone(userBean.getPhone());
                    setter.setNickname(userBean.getNickname());
                    setter.setCity(userBean.getCity());
                    setter.setCompany(userBean.getCompany());
                    setter.setPosition(userBean.getPosition());
                    setter.setHeadUrl(userBean.getHeadUrl());
                    setter.save();
                    // The toast shows the server's message from the successful result.
                    ToastUtils.showToast(Objects.requireNonNull(getContext()), resource.message, Toast.LENGTH_SHORT);
                    startActivity(new Intent(getContext(), MainActivity.class));
                    // Finishing the host keeps the login screen off the back stack behind
                    // MainActivity.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case Resource.ERROR:
                    // The toast is anchored to the password layout with RIGHT alignment, shifted
                    // horizontally by -textMargin.
                    ToastUtils.showAtView(passwordLayout, resource.message,
                            ToastUtils.RIGHT, -textMargin, 0);
                    break;
            }
        });
    }

    public final void initViews(View owner) {
        usernameInput = owner.findViewById(R.id.et_input_telephone);
        passwordInput = owner.findViewById(R.id.et_input_password);
        forgotPasswordLink = owner.findViewById(R.id.tv_forgot_password);
        loginButton = owner.findViewById(R.id.btn_login);
        qqLoginIcon = owner.findViewById(R.id.iv_login_qq);
        wechatLoginIcon = owner.findViewById(R.id.iv_login_wechat);
        passwordLayout = owner.findViewById(R.id.inputLayout_pwd);

        // Both fields share this fragment as watcher, so an edit in either one rechecks both.
        usernameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        forgotPasswordLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqLoginIcon.setOnClickListener(this);
        wechatLoginIcon.setOnClickListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButton();
    }

    public final void updateLoginButton() {
        // TextUtils.isEmpty is true for null or zero length; a single space counts as filled in.
        boolean isUsernameEmpty = TextUtils.isEmpty(usernameInput.getText());
        boolean isPasswordEmpty = TextUtils.isEmpty(passwordInput.getText());
        loginButton.setEnabled(!isUsernameEmpty && !isPasswordEmpty);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_forgot_password:
                startActivity(new Intent(getContext(), ResetPwdActivity.class));
                break;
            case R.id.tv_verification_login:
                startActivity(new Intent(getContext(), SMActivity.class));
                break;
            case R.id.btn_login:
                String username = usernameInput.getText().toString();
                String passwordRaw = passwordInput.getText().toString();
                // Username and password are sent exactly as typed, without trimming.
                viewModel.requestPasswordLogin(username, passwordRaw);
                break;
            case R.id.iv_login_qq: // 开始qq登录流程
                if (getActivity() != null)
                    ((LoginAndRegActivity) getActivity()).checkLogin();
                break;
            case R.id.iv_login_wechat:
                // The auth request is sent only when the WeChat app is installed; otherwise the
                // user gets a short toast.
                if (MyApplication.wxApi.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for access to the user's profile. The state value is
                    // returned unchanged in WeChat's auth response.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    MyApplication.wxApi.sendReq(req);
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.uninstall_wechat),
                            Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
