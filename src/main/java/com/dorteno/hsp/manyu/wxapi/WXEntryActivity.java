/*
 * WeChat's SDK calls back into this activity. onCreate and onNewIntent both pass the intent to
 * MyApplication.wxApi.handleIntent, which calls onReq or onResp here. onResp either reports a
 * successful share to the server, or exchanges a sign-in code for a token, saves the token and
 * opens MainActivity. Every path ends in finish, the sign-in path only after its answer arrives.
 */
package com.dorteno.hsp.manyu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorteno.hsp.manyu.MyApplication;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Locale;

import unnamed.ApiManager;
import unnamed.Resource;
import unnamed.ShareReportCallback;
import unnamed.UserSession;
import unnamed.ToastUtils;

/**
 * WeChat's answers to the app's requests, handed over by its SDK: a finished share is reported as
 * the detail screens report one, and a sign-in code is exchanged for a login token.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled when the activity is
        // reused.
        setIntent(intent);
        MyApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String language = Locale.getDefault().getLanguage();
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendMessageToWX.Resp) {
            // ShareUtils.shareToWechat names the shared content in the transaction: webpage_<type>_<id>.
            String[] parts = resp.transaction.split("_");
            ApiManager.getInstance().getApi().updateTranspond(new UserSession(this).getToken(),
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), language).enqueue(new ShareReportCallback());
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", ((SendAuth.Resp) resp).code);
            params.put("language", language);
            // This activity is the observer's owner, so the answer is delivered only while it is
            // alive; on failure the message is shown and MainActivity is not opened.
            ApiManager.getInstance().fetchToken(params).observe(this, resource -> {
                if (resource.status == Resource.SUCCESS) {
                    UserSession.UserSessionBuilder setter = UserSession.UserSessionBuilder.create(this);
                    setter.setLoginToken(resource.data);
                    setter.save();
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    ToastUtils.showToast(this, resource.message, Toast.LENGTH_SHORT);
                }
                finish();
            });
            // Returning here keeps the activity open until the token answer arrives and its
            // observer calls finish.
            return;
        }
        // Cancelled, denied or failed answers, and any other response type, close the activity at
        // once without a message.
        finish();
    }
}
