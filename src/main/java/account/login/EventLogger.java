/*
 * Forwards each event's action id and data to Analytics, tagged with the category fixed at
 * construction.
 */
package account.login;

import android.os.Bundle;

public class EventLogger implements EventCallback {
    private final String category;

    public EventLogger(String category) {
        this.category = category;
    }

    @Override
    public void onEvent(int actionId, Bundle data) {
        Analytics.logEvent(category, actionId, data);
    }
}
