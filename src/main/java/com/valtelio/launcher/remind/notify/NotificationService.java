/*
 * Receives notification posts and removals from the system and forwards them to the
 * NOTIFICATION_STATE_CHANGE callback. On a post, it first stores the notification and then
 * notifies EventMonitor.
 */
package com.valtelio.launcher.remind.notify;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import account.login.EventMonitor;
import account.login.MonitorEvents;

/**
 * The notification listener: stores each posted notification (NotificationHelper) and hands
 * posts and removals to EventMonitor's NOTIFICATION_STATE_CHANGE callback.
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationHelper.Companion.getInstance().saveNotification(sbn);
        EventMonitor.getInstance().getCallback(MonitorEvents.EventType.NOTIFICATION_STATE_CHANGE).onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removals are only forwarded; nothing stored by saveNotification is changed here.
        EventMonitor.getInstance().getCallback(MonitorEvents.EventType.NOTIFICATION_STATE_CHANGE).onNotificationRemoved(sbn);
    }
}
