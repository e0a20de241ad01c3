package account.login;

import android.content.Context;

/**
 * Implemented by the host to route deep links. Returning false lets the navigator try a plain
 * ACTION_VIEW intent for the link.
 */
public interface NavigationHandler {
    /**
     * Handle the deep link event.
     * @param context the Context object
     * @param deepLink the link to handle
     * @param fromEntranceId the entrance id to open the link
     * @return true, the link is handled, otherwise, not process
     */
    boolean handleDeepLink(Context context, String deepLink, int fromEntranceId, String dataStr);
}
