package account.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The last resort for any id: the system settings' main page.
 */
public class FallbackNavigator implements Navigator {

    @Override
    public boolean navigate(Context context, String id, Mapper<Intent, Intent> mapper) {
        try {
            IntentStarter.launch(context, mapper, new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
