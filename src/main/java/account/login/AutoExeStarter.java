/*
 * Launches an extension package by id through a navigator built on an IntentResolver created with
 * the name aex, passing a mapper that adjusts the launch Intent.
 */
package account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pribetix.lib.autoexe.IntentResolver;

/**
 * 扩展包启动工具
 *
 */

public class AutoExeStarter {

    /**
     * 通过跳转启动扩展包
     */
    public static void launchAutoExe(final Context context, String autoExeId) {
        IntentResolver aexRouter = new IntentResolver(context, "aex");
        Mapper<Intent, Intent> mapper = new Mapper<Intent, Intent>() {
            @Override
            public Intent map(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                // On Android 8.0 and later with an Activity context, NEW_TASK is removed so the
                // target starts in the caller's task; other contexts keep whatever flags the
                // resolver set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context instanceof Activity) {
                    intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                return intent;
            }
        };
        NavigatorFactory.createNavigator(aexRouter).navigate(context, autoExeId, mapper);
    }
}
