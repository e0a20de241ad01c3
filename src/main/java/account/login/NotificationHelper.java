package account.login;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;

/**
 * 显示 Notification
 */
public class NotificationHelper {

    /**
     * Builds and posts one notification. Null or empty text arguments are skipped, not set. On
     * Android O and later a non-null channel is created before posting; a null one is taken as
     * created already.
     */
    public static void show(Context context, NotificationCompat.Style style,
                             int type,
                             Bitmap pushBitmap, String pushTitle, String summaryText,
                             int smallIcon, Bitmap largeIcon, String ticker, String contentInfo,
                             String contentTitle, String contentText, boolean autoCancel,
                             ArrayList<ActionSpec> actions, PendingIntent contentIntent,
                             PendingIntent deleteIntent, boolean dontClear,
                             String channelId,
                             NotificationChannel channel,
                             int pushLevel) {


        final NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        // build
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);

        // style
        if (style instanceof NotificationCompat.BigPictureStyle) {
            NotificationCompat.BigPictureStyle bigPictureStyle = (NotificationCompat.BigPictureStyle) style;
            // The big-picture style is attached only when a picture exists. Without one, the title
            // and summary set on the style are dropped with it.
            boolean hasBigPicture = false;
            if (pushBitmap != null) {
                hasBigPicture = true;
                mBuilder.setLargeIcon(pushBitmap);
                bigPictureStyle.bigPicture(pushBitmap);
                // The picture also becomes the collapsed large icon. Clearing the big large icon
                // hides it in the expanded view, where the picture itself is shown.
                bigPictureStyle.bigLargeIcon((Bitmap) null);
            }
            if (!TextUtils.isEmpty(pushTitle)) {
                bigPictureStyle.setBigContentTitle(pushTitle);
            }
            if (!TextUtils.isEmpty(summaryText)) {
                bigPictureStyle.setSummaryText(summaryText);
            }
            if (hasBigPicture) {
                mBuilder.setStyle(bigPictureStyle);
            }
        } else if (style instanceof NotificationCompat.BigTextStyle) {
            NotificationCompat.BigTextStyle bigTextStyle = (NotificationCompat.BigTextStyle) style;
            if (!TextUtils.isEmpty(pushTitle)) {
                bigTextStyle.setBigContentTitle(pushTitle);
            }
            if (!TextUtils.isEmpty(summaryText)) {
                // In the big-text style the summary becomes the expanded body text, not a summary
                // line.
                bigTextStyle.bigText(summaryText);
            }
            mBuilder.setStyle(bigTextStyle);
        }

        // update icon before building
        mBuilder.setSmallIcon(smallIcon);
        // A non-null largeIcon replaces the pushBitmap that may have been set as the large icon
        // above.
        if (largeIcon != null) {
            mBuilder.setLargeIcon(largeIcon);
        }

        // ticker
        if (!TextUtils.isEmpty(ticker)) {
            mBuilder.setTicker(ticker);
        }
        // content info
        if (!TextUtils.isEmpty(contentInfo)) {
            mBuilder.setContentInfo(contentInfo);
        }

        // title
        if (!TextUtils.isEmpty(contentTitle)) {
            mBuilder.setContentTitle(contentTitle);
        }

        // message
        if (!TextUtils.isEmpty(contentText)) {
            mBuilder.setContentText(contentText);
        }
        mBuilder.setAutoCancel(autoCancel);

        // action
        if (actions != null) {
            for (ActionSpec action : actions) {
                // Null entries in the action list are skipped rather than failing the whole
                // notification.
                if (action == null) {
                    continue;
                }
                mBuilder.addAction(action.icon, action.title, action.intent);
            }
        }

        // intent
        if (contentIntent != null) {
            mBuilder.setContentIntent(contentIntent);
        }
        if (deleteIntent != null) {
            mBuilder.setDeleteIntent(deleteIntent);
        }

        // Any level other than 1 raises priority to max, but only on API 21 to 25. From O onward
        // the channel importance decides instead.
        if (pushLevel != 1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Notification channels are not used pre-Oreo, so the priority is used
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            }
        }

        // sound vibrator
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification = mBuilder.build();

        // Any failure while flagging, creating the channel or posting is swallowed, so callers get
        // no signal that nothing was shown.
        try {
            if (dontClear) {
                // FLAG_NO_CLEAR is set on the built Notification because the builder here has no
                // matching setter call.
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null) {
                channel.setShowBadge(true);
                // Importance is forced to high whatever the channel was created with, so a
                // default-importance channel is registered as high.
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
            // Each post takes a new id from the generator, so a new notification normally does not
            // replace an earlier one.
            manager.notify(NotificationIdGenerator.nextId(type), notification);
        } catch (Exception ignore) {
            // ignore
        }
    }

    public static void showBigPicture(Context context, int type,
                                      Bitmap pushBitmap, String pushTitle,
                                      String summaryText, int smallIcon, Bitmap largeIcon,
                                      String ticker,
                                      PendingIntent contentIntent, String channelId,
                                      NotificationChannel channel, int pushLevel) {

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        // The title serves as both the expanded and the collapsed title, and the summary as both
        // summary and content text. Auto-cancel is on, with no actions or delete intent, and the
        // notification stays clearable.
        show(context, style, type, pushBitmap, pushTitle, summaryText, smallIcon, largeIcon,
                ticker, null, pushTitle, summaryText, true, null,
                contentIntent, null, false, channelId, channel, pushLevel);
    }

    public static void showBigText(Context context, int type,
                                   String pushTitle, String summaryText, int smallIcon,
                                   Bitmap largeIcon, String ticker,
                                   PendingIntent contentIntent,
                                   String channelId, NotificationChannel channel, int pushLevel) {

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // Same defaults as showBigPicture, but with no picture.
        show(context, style, type, null, pushTitle, summaryText, smallIcon,
                largeIcon, ticker, null, pushTitle, summaryText, true, null, contentIntent, null,
                false, channelId, channel, pushLevel);
    }

    /**
     * Reflects whether the user allows this app to post notifications at all.
     */
    public static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

}
