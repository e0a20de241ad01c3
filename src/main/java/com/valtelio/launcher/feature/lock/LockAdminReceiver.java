package com.valtelio.launcher.feature.lock;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin; its only policy (res/xml/lock_device_admin.xml) is force-lock.
 */
public class LockAdminReceiver extends DeviceAdminReceiver {
}
