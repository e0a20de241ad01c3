/*
 * Runs once per process start. After setting the context holder, it initializes analytics, the
 * feedback library and the activity tracker. It then installs an ApiClient interceptor that adds
 * client info to each request, and starts push with ids and a key read from GlobalProp.
 */
package com.valtelio.launcher.app;

import android.app.Application;

import account.login.Analytics;
import account.login.ApiClient;
import account.login.AppContextHolder;
import account.login.ClientInfo;
import account.login.GlobalProp;

import com.peltevio.sdk.push.PushSdk;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

/**
 * The manifest's Application: sets the application-context holder before anything reads it.
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setAppContext(this);
        Analytics.init(this);
        FeedbackAPI.init(this);
        LifecycleChecker.register(this);
        ApiClient.setInterceptor(parent -> ClientInfo.fillRequestInfo(this, parent));
        GlobalProp settings = GlobalProp.getInstance(this);
        // When these settings are missing, the ids fall back to -1.
        PushSdk.start(settings.getInt("push_app_id", -1), settings.getInt("push_product_id", -1),
                AppContextHolder.getVersionCode(), settings.getString("push_app_key", ""));
    }
}
