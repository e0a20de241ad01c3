/*
 * Handles a navigation id and returns true on success, so callers stop trying others.
 */
package account.login;

import android.content.Context;
import android.content.Intent;

public interface Navigator {
    boolean navigate(Context context, String id, Mapper<Intent, Intent> mapper);
}
