/*
 * Shows the profile page in one of three states (loading, logged in or logged out), based on the
 * token and login state held by a UserSession. The session is created in onCreateView, before
 * onViewCreated binds the views and starts fetchUserIntro. That method loads the profile over
 * HTTP, saves it through the session builder and redraws on the UI thread. onResume redraws from
 * the session each time the page is resumed. Clicks open the collection, user info, settings or
 * login screens, and opening collections needs a token.
 */
package com.dorteno.hsp.manyu.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseFragment;
import com.dorteno.hsp.manyu.entry.UserBean;
import com.dorteno.hsp.manyu.ui.SettingsActivity;
import com.dorteno.hsp.manyu.ui.UserInfoActivity;
import com.dorteno.hsp.manyu.ui.collect.CollectActivity;
import com.dorteno.hsp.manyu.ui.login.LoginAndRegActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.ApiManager;
import com.bumptech.glide.Glide;
import unnamed.UserSession;
import unnamed.StatusBarUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    public View loadingView;
    public View loggedInView;
    public View loggedOutView;
    public ImageView avatarView;
    public TextView nicknameView;
    public TextView positionView;
    public TextView cityView;
    public TextView companyView;
    /**
     * Created in onCreateView; every other method reads it, so none may run before that point.
     */
    public UserSession userSession;

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty token always shows the logged-out view. With a token, state 0 shows loading and
     * state 1 fills the profile fields; any other state leaves the visibility as it was.
     */
    public final void updateUserView() {
        if (!this.userSession.getToken().isEmpty()) {
            switch (this.userSession.getLoginState()) {
                case 0: {
                    this.loadingView.setVisibility(View.VISIBLE);
                    this.loggedInView.setVisibility(View.GONE);
                    this.loggedOutView.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    this.loadingView.setVisibility(View.GONE);
                    this.loggedOutView.setVisibility(View.GONE);
                    this.loggedInView.setVisibility(View.VISIBLE);
                    this.nicknameView.setText(this.userSession.getNickname());
                    Glide.with(this).load(this.userSession.getHeadUrl()).placeholder(R.mipmap.img_avatar_default).into(this.avatarView);
                    this.positionView.setText(this.userSession.getPosition());
                    this.cityView.setText(this.userSession.getCity());
                    this.companyView.setText(this.userSession.getCompany());
                    break;
                }
            }
        } else {
            this.loggedOutView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            this.loggedInView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns at once without a token. The API root can be replaced through the manyu.api.root
     * system property, and the token is sent as a query parameter.
     */
    public final void fetchUserIntro() {
        String token = this.userSession.getToken();
        if (token.isEmpty()) {
            return;
        }
        OkHttpClient client = ApiManager.getInstance().getClient();
        String url = System.getProperty("manyu.api.root", "https://hd.example/ManYuNationApp/") + "user/getUserIntro?token=" + token;
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the callbacks off the UI thread, so the redraw is posted back with
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            // On failure the whole method runs again and reads the token anew, so retries stop
            // once the token is empty.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Retry the request
                fetchUserIntro();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only codes below 299 with a body are parsed; string() reads the whole body and
                // closes it.
                if (response.code() < 299 && response.body() != null) {
                    UserBean userBean = JSON.parseObject(response.body().string(), UserBean.class);
                    // A page that has left its activity has nothing to save into or redraw.
                    Activity activity = getActivity();
                    if (userBean == null || activity == null) {
                        return;
                    }
                    // Each profile field from the response is copied into the builder and written
                    // by save(); updateUserView then reads its values through userSession.
                    UserSession.UserSessionBuilder sessionBuilder = UserSession.UserSessionBuilder.create(activity);
                    sessionBuilder.setUserId(userBean.getId());
                    sessionBuilder.setUid(userBean.getUid());
                    sessionBuilder.setNickname(userBean.getNickname());
                    sessionBuilder.setCity(userBean.getCity());
                    sessionBuilder.setCompany(userBean.getCompany());
                    sessionBuilder.setPosition(userBean.getPosition());
                    sessionBuilder.setHeadUrl(userBean.getHeadUrl());
                    sessionBuilder.save();
                    activity.runOnUiThread(() -> {
                        // The activity may be destroyed while the post waits in the queue; in that
                        // case the views are left alone.
                        if (!activity.isDestroyed()) {
                            updateUserView();
                        }
                    });
                } else {
                    // The unread body is closed, so the connection is released.
                    response.close();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Without a token, the collection entry opens login instead. Both avatar ids open user
        // info whatever the token.
        switch (view.getId()) {
            case R.id.layout_collect: {
                if (this.userSession.getToken().isEmpty()) {
                    startActivity(new Intent(getContext(), LoginAndRegActivity.class));
                } else {
                    startActivity(new Intent(getContext(), CollectActivity.class));
                }
                break;
            }
            case R.id.iv_avatar:
            case R.id.user_avatar: {
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            }
            case R.id.btn_settings: {
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            }
            case R.id.login_btn: {
                startActivity(new Intent(getContext(), LoginAndRegActivity.class));
                break;
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Created here so that bindViews and fetchUserIntro, both called from onViewCreated, find
        // it set.
        this.userSession = new UserSession(getContext());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside MainActivity's pager this runs each time the page becomes current, so the view
        // follows the session as it is at that moment.
        this.updateUserView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.bindViews(view);
        // The profile fetch runs once per view creation, after the views it redraws are bound.
        this.fetchUserIntro();
    }

    public final void bindViews(View view) {
        View headerView = view.findViewById(R.id.header_layout);
        View settingsButton = view.findViewById(R.id.btn_settings);
        View accountButton = view.findViewById(R.id.layout_collect);
        Button loginButton = view.findViewById(R.id.login_btn);
        this.loadingView = view.findViewById(R.id.layout_loading);
        this.loggedOutView = view.findViewById(R.id.layout_logged_out);
        ImageView avatar = view.findViewById(R.id.iv_avatar);
        this.loggedInView = view.findViewById(R.id.layout_logged_in);
        this.avatarView = view.findViewById(R.id.user_avatar);
        this.nicknameView = view.findViewById(R.id.user_nickname);
        this.positionView = view.findViewById(R.id.user_position);
        this.cityView = view.findViewById(R.id.user_city);
        this.companyView = view.findViewById(R.id.user_company);

        // Pads the header's top by the status bar height so its content starts below the bar.
        headerView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        accountButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        avatar.setOnClickListener(this);
        // Both avatar views share one click case in onClick.
        this.avatarView.setOnClickListener(this);
    }
}
