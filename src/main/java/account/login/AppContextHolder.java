package account.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.apusapps.genius.R;

import java.util.Arrays;
import java.util.List;

/**
 * 持有Application级别的Context对象
 */
public class AppContextHolder {

    private static Context appContext;

    /**
     * 必须设置无内存泄漏的Context对象，不能是Activity
     */
    public static void setAppContext(Context context){
        // Activities are rejected so that this static field does not outlive one. A null context
        // is still accepted.
        if(context instanceof Activity){
            throw new IllegalArgumentException("context can not be a Activity");
        }

        appContext=context;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context get() {
        return appContext;
    }

    public static Application getApplicationContext() {
        return (Application) appContext.getApplicationContext();
    }

    private static PackageInfo packageInfo() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static long getInstallTime() {
        return packageInfo().firstInstallTime;
    }

    public static long getUpdateTime() {
        return packageInfo().lastUpdateTime;
    }

    public static int getSmallIcon() {
        return R.drawable.ic_launcher;
    }

    public static String getAppId() {
        return GlobalProp.getInstance(appContext).getString("app_id", "");
    }

    public static String getChannel() {
        return GlobalProp.getInstance(appContext).getChannel();
    }

    public static String getChannelId() {
        return GlobalProp.getInstance(appContext).getString("channel_id", "");
    }

    public static String getClientId() {
        return DeviceUtils.getAndroidId(appContext);
    }

    public static List<String> getTags() {
        return Arrays.asList(GlobalProp.getInstance(appContext).getString("tags", "").split(","));
    }

    public static boolean shouldAddEventParams() {
        return GlobalProp.getInstance(appContext).getInt("add_event_params", 0) == 1;
    }

    public static void log(String tag, int eventId, Bundle params) {
        Analytics.logEvent(tag, eventId, params);
    }
}
