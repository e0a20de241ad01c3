package account.login;

import android.app.Activity;
import android.content.Context;

/**
 * 持有Application级别的Context对象
 */
public class AppContextHolder {

    private static Context appContext;

    /**
     * 必须设置无内存泄漏的Context对象，不能是Activity
     */
    public static void setAppContext(Context context){
        // Activities are rejected so that this static field does not outlive one. A null context
        // is still accepted.
        if(context instanceof Activity){
            throw new IllegalArgumentException("context can not be a Activity");
        }

        appContext=context;
    }
}
