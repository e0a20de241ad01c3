// Stand-in for the Peltevio push SDK's bootstrap (private SDK, not on Maven Central): it only
// keeps the application context the other push stand-ins work with.
package com.peltevio.sdk.push;

import android.content.Context;

import account.login.AppContextHolder;

public class PushBootstrap {

    private static Context context;

    public static void start() {
        context = AppContextHolder.getContext().getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
