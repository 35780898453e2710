/*
 * Presents the settings list and routes each row according to the login state read from
 * UserSession. The account and change-password rows send logged-out users (empty token) to
 * LoginAndRegActivity; otherwise the account row chooses bind or unbind depending on whether a
 * phone is stored. Clearing the cache and logging out both ask for confirmation in a CommonDialog
 * first. onResume refreshes the masked phone number, so changes made on screens opened from here
 * appear on return.
 */
package com.dorteno.hsp.manyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.customview.dialog.CommonDialog;
import com.dorteno.hsp.manyu.entry.UserBean;
import com.dorteno.hsp.manyu.ui.login.LoginAndRegActivity;

import unnamed.CacheUtils;
import unnamed.UserSession;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

/**
 * “设置”界面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the cache size; set in initViews and again after the cache is cleared.
     */
    public TextView cacheSizeText;
    public TextView phoneText;
    public UserSession userSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        userSession = new UserSession(this);
        initViews();
    }

    /**
     * 初始化设置界面
     */
    public final void initViews() {
        View back = findViewById(R.id.iv_back);
        View accountView = findViewById(R.id.cl_settings_account);
        View changePwdView = findViewById(R.id.cl_settings_changepwd);
        View clearCacheView = findViewById(R.id.cl_settings_clearcache);
        cacheSizeText = findViewById(R.id.text_settings_cache_size);
        phoneText = findViewById(R.id.text_settings_phonenum);
        View aboutView = findViewById(R.id.cl_settings_about);
        View logoutView = findViewById(R.id.tv_settings_logout);
        View statusSpace = findViewById(R.id.space_status);

        statusSpace.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        back.setOnClickListener(this);
        accountView.setOnClickListener(this);
        changePwdView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        logoutView.setOnClickListener(this);

        // A failure to read the cache size is only logged, and the label keeps its previous text.
        try {
            cacheSizeText.setText(CacheUtils.getCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据不同的控件ID进行布局的跳转
     * 注销登录
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.cl_settings_account: {
                // An empty token means logged out; with a token, an empty phone means no phone is
                // bound yet.
                if (userSession.getToken().isEmpty()) {
                    Intent intent = new Intent(this, LoginAndRegActivity.class);
                    startActivity(intent);
                } else if (userSession.getPhone().isEmpty()) {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, UnBindPhoneActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.cl_settings_changepwd: {
                if (userSession.getToken().isEmpty()) {
                    Intent intent = new Intent(this, LoginAndRegActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ChangePwdActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.cl_settings_clearcache: {
                CommonDialog dialog = new CommonDialog.Builder(this)
                        .setTitle(R.string.dialog_clear_cache)
                        .setPositiveButton(R.string.dialog_clear, (d, i) -> {
                            // The size is read again after clearing so that the label shows what
                            // remains.
                            CacheUtils.clearCache(getApplicationContext());
                            try {
                                cacheSizeText.setText(CacheUtils.getCacheSize(getApplicationContext()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            d.dismiss();
                        })
                        .setNegativeButton(R.string.dialog_cancel, (d, i) -> d.dismiss())
                        .build();
                dialog.show(getSupportFragmentManager(), "clear cache dialog");
                break;
            }
            case R.id.cl_settings_about: {
                Intent intent = new Intent(this, IntroduceActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_settings_logout: {
                // Logging out requires a login; without a token only a toast is shown.
                if (userSession.getToken().isEmpty()) {
                    ToastUtils.showToast(
                            this,
                            getString(R.string.toast_need_login),
                            Toast.LENGTH_SHORT
                    );
                } else {
                    CommonDialog dialog = new CommonDialog.Builder(this)
                            .setTitle(R.string.dialog_logout)
                            .setPositiveButton(R.string.dialog_confirm, (d, i) -> {
                                // Logging out saves a newly constructed UserBean over the stored
                                // user and then closes settings.
                                UserSession.saveUser(new UserBean(), this);
                                finish();
                            })
                            .setNegativeButton(R.string.dialog_cancel, (d, i) -> d.dismiss())
                            .build();
                    dialog.show(getSupportFragmentManager(), "logout dialog");
                }
                break;
            }
        }
    }

    /**
     * 显示界面修改后的相关信息
     */
    @Override
    public void onResume() {
        super.onResume();
        String mobile = userSession.getPhone();
        // Runs each time the screen returns to the foreground, so a phone bound or unbound on
        // another screen appears here.
        if (mobile.isEmpty()) {
            phoneText.setText(R.string.text_bind_hint);
        } else {
            StringBuilder builder = new StringBuilder(mobile);
            // Characters 3 to 6 are replaced with asterisks: "12345678901" becomes "123****8901".
            builder.replace(3, 7, "****");
            phoneText.setText(builder.toString());
        }
    }
}
