/*
 * Routes the device-admin prompt through an activity so its answer can be read with
 * startActivityForResult. request keeps the callback in a static field and starts this activity
 * with the admin component as an extra. onCreate opens the system add-device-admin screen, and
 * onActivityResult reports RESULT_OK as granted and any other code as denied, then finishes. Only
 * one callback is held at a time, so a second request made before the first is answered replaces
 * it.
 */
package com.valtelio.launcher.feature.lock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A see-through activity that shows the system "activate device admin" screen and reports the
 * user's answer to the caller's Callback, then finishes.
 */
public class PermissionRequester extends Activity {

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    private static final String EXTRA_ADMIN = "admin";
    private static final int REQUEST_ADMIN = 1;

    private static Callback sCallback;

    static void request(Context context, ComponentName admin, Callback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, PermissionRequester.class);
        intent.putExtra(EXTRA_ADMIN, admin);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the pending result is still delivered, and
        // launching again would show the system screen twice.
        if (savedInstanceState == null) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            ComponentName admin = getIntent().getParcelableExtra(EXTRA_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
            startActivityForResult(intent, REQUEST_ADMIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADMIN) {
            Callback callback = sCallback;
            // Cleared before the call so the callback fires once and is not kept after the answer.
            sCallback = null;
            if (callback != null) {
                if (resultCode == RESULT_OK) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
            // Finishes only on its own request code, so the see-through activity does not linger
            // over the caller.
            finish();
        }
    }
}
