/*
 * Starts an activity after passing the intent through an interceptor Mapper, and refuses to start
 * it when no activity on the device resolves it.
 */
package account.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class IntentStarter {
    public static IntentStarter create(Context context, Mapper<Intent, Intent> interceptor) {
        return new IntentStarter(context, interceptor);
    }

    public static void launch(Context context, Mapper<Intent, Intent> interceptor, Intent intent) throws ActivityNotFoundException{
        IntentStarter.create(context, interceptor).start(intent);
    }

    private final Context context;
    private final Mapper<Intent, Intent> interceptor;
    private final PackageManager packageManager;

    public IntentStarter(Context context, Mapper<Intent, Intent> interceptor) {
        this.context = context;
        this.interceptor = interceptor;
        this.packageManager = context.getPackageManager();
    }

    public void start(Intent intent) throws ActivityNotFoundException {
        // The mapped intent, not the one passed in, is the one queried, started and named in the
        // exception.
        intent = this.interceptor.map(intent);
        // An empty result means nothing can handle the intent, so it is reported as
        // ActivityNotFoundException instead of being started.
        if(packageManager.queryIntentActivities(intent, 0).size() > 0) {
            context.startActivity(intent);
            return;
        }

        throw new ActivityNotFoundException("cannot find any activity to handle: " + intent);
    }
}
