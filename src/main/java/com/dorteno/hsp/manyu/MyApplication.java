/*
 * Sets up process-wide state when the app process starts. onCreate stores the application context
 * in a static field, then builds and registers the WeChat API handle. It then installs the Weibo
 * SDK with an AuthInfo carrying the app key and redirect URL, and finally passes the stored
 * context to AppInitializer. Both static fields stay null until onCreate has run.
 */
package com.dorteno.hsp.manyu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppInitializer;

public class MyApplication extends Application {

    public static Context appContext;
    public static IWXAPI wxApi;

    /**
     * Registration happens once right away, and again in the receiver each time the refresh
     * broadcast is delivered.
     */
    public final void registerWxApp() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        //动态监听微信启动广播进行注册到微信
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // 平台注册
        registerWxApp();

        // 参数1：Context对象
        // 参数2：AuthInfo对象
        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", null));

        AppInitializer.getInstance().init(appContext);
    }
}
