package account.login;

import android.content.Context;

/**
 * Handles an error code the account server returned.
 */
public interface ErrorHandler {

    void handleError(Context context, int code, String message);

    void release();
}
