/*
 * Before API 26 it does nothing. From API 26 on, it registers a minimum-importance channel and
 * promotes the given service to the foreground with one ongoing notification under a fixed id.
 */
package com.valtelio.launcher.remind.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.apusapps.genius.R;

/**
 * The quiet ongoing notification that keeps the reminder service in the foreground, so that
 * Android 8 and later do not stop it.
 */
final class RemindNotification {

    private static final String CHANNEL_ID = "remind_service";
    private static final int NOTIFICATION_ID = 0x7e01;

    static void startForeground(Service service) {
        // Notification channels and the channel-taking Builder constructor exist only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Calling this on every start does no harm, because an existing channel keeps its
        // importance and only its name is refreshed.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                service.getString(R.string.remind_service_channel), NotificationManager.IMPORTANCE_MIN));
        Notification notification = new Notification.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(service.getString(R.string.remind_service_running))
                .setOngoing(true)
                .build();
        // The fixed id means that repeated calls replace the same notification rather than adding
        // new ones.
        service.startForeground(NOTIFICATION_ID, notification);
    }

    private RemindNotification() {
    }
}
