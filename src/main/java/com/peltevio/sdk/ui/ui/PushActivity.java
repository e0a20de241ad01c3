/*
 * Activity with no UI of its own. onCreate builds a click event from the intent extras and logs it
 * through the push SDK's logger. It then starts either the message url or the app's launch intent
 * in a new task, and finishes at once.
 */
package com.peltevio.sdk.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltevio.sdk.push.PushSdk;

/**
 * Opened by a tapped push notification: reads the push extras, logs the click and opens the
 * message's url, or the app when the message has none.
 */
public class PushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("extra_uri");

        Bundle data = new Bundle();
        data.putString("name_s", "_push");
        data.putString("action_s", "click");
        data.putString("trigger_s", intent.getStringExtra("extra_id"));
        data.putString("text_s", intent.getStringExtra("extra_arg1"));
        // The int extra defaults to 0 and is sent as text, e.g. 2 becomes "2".
        data.putString("type_s", intent.getIntExtra("extra_arg2", 0) + "");
        data.putString("url_s", url);
        data.putString("container_s", intent.getStringExtra("extra_arg3"));
        PushSdk.getAlexLogWatcher().log(67244405, data);

        Intent open;
        if (TextUtils.isEmpty(url)) {
            // May return null when the package has no launcher activity; then nothing is started.
            open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        } else {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (open != null) {
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A url no installed app can handle throws ActivityNotFoundException; catching it lets
            // the activity still finish.
            try {
                startActivity(open);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Finishing on every path, including a failed start, keeps this step out of the back
        // stack.
        finish();
    }
}
