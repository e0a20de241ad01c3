// Stand-in for the njord account SDK's action broadcaster (org.n.account.core.data.ActionSender):
// announces an account action (login, register) as a broadcast inside the app.
package org.n.account.core.data;

import android.content.Context;
import android.content.Intent;

public class ActionSender {

    public static void sendAction(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
