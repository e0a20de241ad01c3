package account.login;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.valtelio.launcher.remind.service.AppRemindMonitorService;

/**
 * Starts the reminder service (AppRemindMonitorService), which turns system events into pet cards.
 */
public final class RemindServiceStarter {

    private static final RemindServiceStarter instance = new RemindServiceStarter();

    public static RemindServiceStarter getInstance() {
        return instance;
    }

    private RemindServiceStarter() {
    }

    /**
     * From Android 8 the service is started as a foreground service, which it turns into at once.
     */
    public boolean startMonitorService(Context context) {
        try {
            ContextCompat.startForegroundService(context, new Intent(context, AppRemindMonitorService.class));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
