package account.login;

import android.os.Bundle;

/**
 * Receives one analytics event: its action id and parameters.
 */
public interface EventCallback {
    void onEvent(int actionId, Bundle data);
}
