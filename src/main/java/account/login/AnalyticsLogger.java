package account.login;

import android.os.Bundle;

/**
 * A named event logger handed out by the analytics SDK.
 */
public interface AnalyticsLogger {
    void logEvent(int eventId, Bundle params);
}
