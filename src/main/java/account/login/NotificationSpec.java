package account.login;

import android.app.NotificationChannel;

/**
 * Icons and channel a push notification of one type is posted with.
 */
public class NotificationSpec {
    public int smallIcon;
    public int largeIcon;
    public String channelId;
    public NotificationChannel channel;
}
