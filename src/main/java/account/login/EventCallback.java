package account.login;

import android.os.Bundle;

/**
 * Receives an analytics event by id with its parameters.
 */
public interface EventCallback {

    void onEvent(int actionId, Bundle data);
}
