package account.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * This app's details page in the system settings, where its permissions can be changed by hand.
 */
public class PlainStep extends AnnotatedNavigator {

    @RouteTag(label = "android.permission.SYSTEM_ALERT_WINDOW")
    public void openOverlayDetails(Context context, Mapper<Intent, Intent> mapper) {
        IntentStarter.launch(context, mapper, appDetails(context));
    }

    @RouteTag(label = "NOTIFICATION_LISTENER")
    public void openNotificationDetails(Context context, Mapper<Intent, Intent> mapper) {
        IntentStarter.launch(context, mapper, appDetails(context));
    }

    @RouteTag(label = "DISPLAY_LOCKER")
    public void openLockDisplayDetails(Context context, Mapper<Intent, Intent> mapper) {
        IntentStarter.launch(context, mapper, appDetails(context));
    }

    private static Intent appDetails(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
