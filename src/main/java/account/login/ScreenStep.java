/*
 * Two routes, each tagged with the label AnnotatedNavigator matches. Each builds a settings intent
 * and hands it, together with the mapper, to IntentStarter.launch. isEnabled limits this navigator
 * to API 23 and later.
 */
package account.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The platform's own page for a permission, opened on this app's entry where the page has one.
 */
public class ScreenStep extends AnnotatedNavigator {

    @RouteTag(label = "android.permission.SYSTEM_ALERT_WINDOW")
    public void openOverlayPermission(Context context, Mapper<Intent, Intent> mapper) {
        // The package: URI opens the overlay page on this app's own entry instead of the full
        // list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets the intent be started from a context that is not an activity.
        IntentStarter.launch(context, mapper, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @RouteTag(label = "NOTIFICATION_LISTENER")
    public void openNotificationListeners(Context context, Mapper<Intent, Intent> mapper) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        IntentStarter.launch(context, mapper, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
