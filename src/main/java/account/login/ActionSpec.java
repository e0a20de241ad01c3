package account.login;

import android.app.PendingIntent;

/**
 * One notification action button.
 */
public class ActionSpec {
    public int icon;
    public CharSequence title;
    public PendingIntent intent;
}
