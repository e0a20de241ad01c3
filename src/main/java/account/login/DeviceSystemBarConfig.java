package account.login;

import android.content.Context;
import android.content.res.Resources;

/**
 * The system bar sizes of this device, read from the platform's dimen resources.
 */
public final class DeviceSystemBarConfig {
    private static DeviceSystemBarConfig instance;

    private final int navigationBarHeight;

    private DeviceSystemBarConfig(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight = resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    public static synchronized DeviceSystemBarConfig getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSystemBarConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The navigation bar height in px, 0 when the platform defines none.
     */
    public final int getNavigationBarHeight() {
        return navigationBarHeight;
    }
}
