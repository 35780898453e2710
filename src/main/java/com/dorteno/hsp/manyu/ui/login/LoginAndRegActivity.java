/*
 * Hosts the register and login tabs, opening on the login tab, and runs the QQ login flow.
 * checkLogin, called from LoginFragment, either reuses a valid saved QQ session or starts the
 * interactive QQ login. Both paths save the session into qqAuth and then call loginWithQq. The
 * interactive login's result comes back through onActivityResult to loginListener. loginWithQq
 * reads the QQ profile, posts it to the app server and, on success, saves the returned user into
 * UserSession and opens MainActivity.
 */
package com.dorteno.hsp.manyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.entry.UserBean;
import com.dorteno.hsp.manyu.ui.main.MainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.UserSession;
import unnamed.LoginListener;
import unnamed.QqAuthHelper;
import unnamed.QqLoginRequest;
import unnamed.Resource;
import unnamed.StatusBarUtils;
import unnamed.UiError;

public class LoginAndRegActivity extends BaseActivity implements View.OnClickListener {
    public ViewPager viewPager;
    /**
     * qqAuth is created in onCreate before initViews, so it exists by the time a fragment calls
     * checkLogin.
     */
    public QqAuthHelper qqAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        qqAuth = QqAuthHelper.create("YOUR_QQ_APP_ID", this);

        initViews();
    }

    public final void initViews() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        ImageView backIcon = findViewById(R.id.iv_back_toolbar);
        View toolbarContainer = findViewById(R.id.cl_hbdl_content);

        toolbarContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        backIcon.setOnClickListener(this);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the register page and any other position is the login page,
                // matching getPageTitle.
                if (position == 0) {
                    return RegisterFragment.newInstance();
                }
                return LoginFragment.newInstance();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getString(R.string.reg);
                } else {
                    return getString(R.string.login);
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is the login page. false jumps there without a scroll animation.
        setCurrentPage(1, false);
    }

    /**
     * Shared by the direct login call and onActivityResult. Success saves the returned session
     * JSON and continues with loginWithQq; errors and cancel do nothing.
     */
    public LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(Object o) {
            qqAuth.saveSession((JSONObject) o);
            loginWithQq();
        }

        @Override
        public void onError(UiError o) {
        }

        @Override
        public void onCancel() {
        }
    };

    public void checkLogin() {
        // A valid saved session skips the interactive QQ screen, and the saved session is restored
        // into qqAuth before the profile is fetched.
        if (!qqAuth.isSessionValid("YOUR_QQ_APP_ID")) {
            qqAuth.login(this, "all", loginListener);
        } else {
            JSONObject cachedSession = qqAuth.getSavedSession("YOUR_QQ_APP_ID");
            qqAuth.saveSession(cachedSession);
            loginWithQq();
        }
    }

    /**
     * Fetches the QQ profile, then sends the openId, nickname and avatar URL to fetchQqLogin. On
     * status 0 it saves every user field and opens MainActivity; other statuses are ignored.
     */
    public final void loginWithQq() {
        // The request uses qqAuth's Tencent instance, so the session must be saved first; both
        // callers call saveSession just before this method.
        QqLoginRequest request = new QqLoginRequest(this, qqAuth.getTencent());
        request.login(new LoginListener() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject json = (JSONObject) o;
                    // getString throws JSONException when the key is absent, which goes to the
                    // catch block below.
                    String gender = json.getString("gender");
                    if (gender.equals("男")) {
                    } else if (gender.equals("女")) {
                    }
                    HashMap<String, String> data = new HashMap<>();
                    data.put("type", "qq");
                    data.put("openId", qqAuth.getOpenId());
                    data.put("nickName", json.getString("nickname"));
                    data.put("headUrl", json.getString("figureurl"));

                    // The LiveData is observed with this activity as lifecycle owner, and only
                    // SUCCESS is acted on.
                    ApiManager.getInstance().fetchQqLogin(data).observe(LoginAndRegActivity.this, resource -> {
                        switch (resource.status) {
                            case Resource.SUCCESS:
                                UserBean userBean = resource.data;
                                UserSession.UserSessionBuilder setter =
                                        UserSession.UserSessionBuilder.create(LoginAndRegActivity.this);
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
                                // All fields are written to UserSession together in one save.
                                setter.save();

                                // Unlike the password path in LoginFragment, this activity is not
                                // finished here, so it stays on the back stack.
                                Intent intent = new Intent(LoginAndRegActivity.this, MainActivity.class);
                                startActivity(intent);
                                break;
                        }
                    });
                } catch (JSONException e) {
                    // A missing profile field sends the user back to the interactive QQ login;
                    // checkLogin would reuse the cached session and fail the same way again.
                    qqAuth.login(LoginAndRegActivity.this, "all", loginListener);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError o) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void setCurrentPage(int position, boolean smooth) {
        viewPager.setCurrentItem(position, smooth);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only this request code is forwarded to the QQ helper with loginListener. super is called
        // for every code, so fragment-started requests are still dispatched.
        if (requestCode == 11101) {
            QqAuthHelper.handleResult(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back_toolbar:
                finish();
                break;
        }
    }
}
