package com.peltevio.sdk.ui.ui;

/**
 * Names the activity a tapped push notification opens.
 */
public class PushActivityProvider {

    public static Class<?> getActivityClass() {
        return PushActivity.class;
    }
}
