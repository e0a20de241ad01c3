package com.valtelio.launcher.feature.lock;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Locks the screen through the device-admin API. The app must first be made a device admin
 * (LockAdminReceiver, policy force-lock), which the user grants on the system screen.
 */
public class LockManager {

    private static final LockManager sInstance = new LockManager();

    public static LockManager getInstance() {
        return sInstance;
    }

    private LockManager() {
    }

    private static ComponentName adminComponent(Context context) {
        return new ComponentName(context, LockAdminReceiver.class);
    }

    public boolean hasPermission(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isAdminActive(adminComponent(context));
    }

    /**
     * Opens the system screen that asks the user to activate the app's device admin; the callback
     * hears whether it was activated.
     */
    public void requestPermission(Context context, PermissionRequester.Callback callback) {
        PermissionRequester.request(context, adminComponent(context), callback);
    }

    public void lock(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null && dpm.isAdminActive(adminComponent(context))) {
            dpm.lockNow();
        }
    }
}
