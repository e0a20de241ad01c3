package account.login;

import android.app.Application;
import android.content.Context;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import account.login.amc;

public final class NavActionsKt {

    public static final void goAction(NavController navController, int actionId) {
        amc.b(navController, "$this$goAction");
        NavDestination currentDestination = navController.getCurrentDestination();
        // Navigates only when the current destination defines the action; NavController throws for
        // unknown action ids. Otherwise the call is silently ignored unless debugging is enabled.
        if ((currentDestination != null ? currentDestination.getAction(actionId) : null) != null) {
            navController.navigate(actionId);
        } else if (DebugSwitch.instance.isEnabled()) {
            Application application = AppInfo.getApplicationContext();
            amc.a(application, "XalContext.getApplicationContext()");
            Context context = (Context) application;
            StringBuilder builder = new StringBuilder();
            MessageHelper.show(context, builder.append("can not find the action:").append(actionId).toString());
        }

    }
}
