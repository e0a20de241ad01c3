// Stand-in for the Peltevio push SDK's token manager (private SDK and server, not to be had): it
// makes this install's push token once and keeps it in preferences instead of registering it.
package com.peltevio.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushTokenManager {

    private static final PushTokenManager INSTANCE = new PushTokenManager();

    public static PushTokenManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        SharedPreferences sp = PushBootstrap.getContext().getSharedPreferences("push_token", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).apply();
        }
    }
}
