package com.valtelio.launcher.app;

import android.app.Application;

import account.login.AppContextHolder;

import com.apusapps.genius.R;
import com.peltevio.sdk.push.PushSdk;

/**
 * The manifest's Application: sets the application-context holder before anything reads it.
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setAppContext(this);
        PushSdk.start(getResources().getInteger(R.integer.push_app_id),
                getResources().getInteger(R.integer.push_product_id),
                AppContextHolder.getVersionCode(), getString(R.string.push_app_key));
    }
}
