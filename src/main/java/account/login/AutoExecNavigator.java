package account.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pribetix.lib.autoexe.IntentProvider;

/**
 * Starts the page the ROM rules name for an id; false when the rules have none for this device or
 * nothing handles their intent.
 */
public class AutoExecNavigator implements Navigator {
    private final IntentProvider intentProvider;

    public AutoExecNavigator(IntentProvider intentProvider) {
        this.intentProvider = intentProvider;
    }

    @Override
    public boolean navigate(Context context, String id, Mapper<Intent, Intent> mapper) {
        try {
            IntentStarter.launch(context, mapper, intentProvider.getIntent(id));
            return true;
        } catch (IntentProvider.IntentException | ActivityNotFoundException e) {
            Log.i("Perm.AutoExecNavigator", "no rule page for " + id + ": " + e);
            return false;
        }
    }
}
