package account.login;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltevio.sdk.push.PushSdk;
import com.peltevio.sdk.ui.ui.PushActivityProvider;

public class PushDispatcher {

    /**
     * Logs an event only when notifications are enabled, then displays by show type: 1 with
     * images, 2 plain, and anything else nothing. Display does not depend on the enabled check.
     * Always returns true, even when nothing is shown.
     */
    public static boolean dispatch(Context context, final PushMessage pushMsg,
                                   final PushPayload payload, final String tag, final String tagReason) {
        boolean notificationsEnabled = NotificationHelper.areNotificationsEnabled(context);
        if (notificationsEnabled) {
            Bundle data = new Bundle();
            data.putString("name_s", "_push");
            data.putString("action_s", "are_notifications_enabled");
            data.putString("trigger_s", tag);
            // The type is logged as its decimal string, e.g. 3 becomes "3".
            data.putString("type_s", payload.getType() + "");
            data.putString("url_s", payload.getUrl());
            data.putString("container_s", tagReason);
            PushSdk.getAlexLogWatcher().log(67244405, data);
        }

        int reportType = payload.getShowType();
        switch (reportType) {
            case 1:
                showWithIcons(context, pushMsg, payload, tag, tagReason);
                break;
            case 2:
                showPlainNotification(context, pushMsg, payload, tag, tagReason);
                break;
            case 3:
                doNothing();
                break;
            default:
                break;
        }

        return true;
    }

    private static void doNothing() {
    }

    private static void showWithIcons(final Context context, final PushMessage pushMsg,
                                      final PushPayload payload,
                                      final String tag, final String tagReason) {
        // Posting happens inside the loader callback, so the notification appears only after both
        // image loads have finished or failed.
        BitmapLoader.loadBitmaps(context, payload.getPictureUrl(), payload.getLargeIconUrl(),
                new BitmapLoader.BitmapsCallback() {
                    @Override
                    public void onBitmapsLoaded(Bitmap pushBitmap, Bitmap largeIcon) {
                        showNotification(context, pushMsg, payload, tag, pushBitmap, largeIcon, tagReason);
                    }
                });
    }

    private static void showNotification(Context context, PushMessage pushMsg, PushPayload payload,
                                         String tag, Bitmap pushBitmap, Bitmap largeIcon, String tagReason) {
        // The payload title is the notification title and ticker. The description only serves as
        // the body fallback.
        final String title = payload.getTitle();

        final String description = payload.getDescription();

        // falls back to the description when there is no content
        String content = payload.getContent();
        if (TextUtils.isEmpty(content)) {
            content = description;
        }

        int type = payload.getType();

        // init notify param
        NotificationSpec notifyParam = null;
        // A registered resolver may supply a per-type spec. A missing resolver or a null result
        // falls back to defaultSpec.
        ChannelResolver resolver = ChannelRegistry.getResolver();
        if (resolver != null) {
            notifyParam = resolver.resolve(type);
        }
        if (notifyParam == null) {
            notifyParam = defaultSpec();
        }

        String channelId = null;
        NotificationChannel channel = null;
        // Channel values are read only on O and later; below that they stay null and the builder
        // gets a null channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = notifyParam.channelId;
            channel = notifyParam.channel;
        }

        int smallIcon = notifyParam.smallIcon;
        Bitmap largeBitmap = largeIcon;
        // Without a picture, a big-text notification is shown. The large icon falls back in order:
        // the loaded icon, then the spec's resource, then the app icon.
        if (pushBitmap == null) {
            if (largeBitmap == null) {
                if (notifyParam.largeIcon != 0) {
                    largeBitmap = BitmapFactory.decodeResource(context.getResources(), notifyParam.largeIcon);
                } else {
                    try {
                        PackageManager pm = context.getPackageManager();
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                        // An app icon that is not a BitmapDrawable throws here; the exception is
                        // caught, leaving no large icon.
                        largeBitmap = ((android.graphics.drawable.BitmapDrawable) applicationInfo.loadIcon(pm)).getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            NotificationHelper.showBigText(context, type, title, content, smallIcon,
                    largeBitmap, title, buildContentIntent(context, pushMsg, payload, tag, tagReason),
                    channelId, channel, payload.getPushLevel());
        } else {
            // In the picture branch the loaded largeIcon is passed as is, with none of the
            // fallbacks above.
            NotificationHelper.showBigPicture(context, type, pushBitmap, title, content, smallIcon,
                    largeIcon, title, buildContentIntent(context, pushMsg, payload, tag, tagReason),
                    channelId, channel, payload.getPushLevel());
        }
    }

    private static void showPlainNotification(Context context, PushMessage pushMsg,
                                              PushPayload payload, String tag, String tagReason) {
        NotificationSpec notifyParam = null;
        final int type = payload.getType();
        ChannelResolver resolver = ChannelRegistry.getResolver();
        if (resolver != null) {
            notifyParam = resolver.resolve(type);
        }
        if (notifyParam == null) {
            notifyParam = defaultSpec();
        }

        String channelId = null;
        NotificationChannel channel = null;
        int smallIcon = notifyParam.smallIcon;
        // Unlike showNotification, the large icon always comes from the spec resource, with no
        // app-icon fallback. The body also has no description fallback.
        Bitmap largeBitmap = BitmapFactory.decodeResource(context.getResources(),
                notifyParam.largeIcon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = notifyParam.channelId;
            channel = notifyParam.channel;
        }

        final String title = payload.getTitle();
        final String content = payload.getContent();

        NotificationHelper.showBigText(context, type, title, content, smallIcon,
                largeBitmap, title, buildContentIntent(context, pushMsg, payload, tag, tagReason),
                channelId, channel, payload.getPushLevel());
    }

    /**
     * Builds the tap intent that opens the provider activity with the push details. A fresh
     * request code per call keeps FLAG_UPDATE_CURRENT from overwriting the extras of an earlier
     * notification's intent.
     */
    public static PendingIntent buildContentIntent(Context context, PushMessage pushMsg,
                                                   PushPayload payload, String tag, String tagReason) {

        Intent contentIntent = new Intent(context, PushActivityProvider.getActivityClass());

        Bundle bundle = new Bundle();
        bundle.putString("extra_id", tag);
        bundle.putString("extra_arg1", payload.getTitle());
        bundle.putInt("extra_arg2", payload.getType());
        bundle.putString("extra_uri", payload.getUrl());
        bundle.putString("extra_arg3", tagReason);
        bundle.putParcelable("extra_arg4", pushMsg);

        // NEW_TASK is required because the context may not be an Activity. CLEAR_TASK makes the
        // activity start in a fresh task, replacing the existing one.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.putExtras(bundle);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // On API 19 the matching PendingIntent is cancelled and recreated instead of updated.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        // This call also advances the shared id counter used for notification ids.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationIdGenerator.nextId(0),
                contentIntent, flag);

        return pendingIntent;
    }

    /**
     * Default spec: the app's small icon, no large icon resource, and on O and later a "_push"
     * channel at default importance. NotificationHelper raises that importance to high before
     * creating the channel.
     */
    private static NotificationSpec defaultSpec() {
        NotificationSpec spec = new NotificationSpec();
        spec.smallIcon = AppContextHolder.getSmallIcon();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            spec.channelId = "_push";
            // Create default channel
            CharSequence name = "PUSH reminder";
            String description = "Prompt for updated";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = null;
            channel = new NotificationChannel(spec.channelId, name, importance);
            channel.setDescription(description);
            spec.channel = channel;
        }

        return spec;
    }
}
