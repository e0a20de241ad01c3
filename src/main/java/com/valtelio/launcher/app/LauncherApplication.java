package com.valtelio.launcher.app;

import android.app.Application;

import account.login.Analytics;
import account.login.ApiClient;
import account.login.AppContextHolder;
import account.login.ClientInfo;

/**
 * The manifest's Application: sets the application-context holder before anything reads it.
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setAppContext(this);
        Analytics.init(this);
        LifecycleChecker.register(this);
        ApiClient.setInterceptor(parent -> ClientInfo.fillRequestInfo(this, parent));
    }
}
