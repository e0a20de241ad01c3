/*
 * Counts the activities between onActivityStarted and onActivityStopped, and isInBackground reads
 * that count through a static reference set by register. Every other lifecycle callback is empty.
 */
package com.valtelio.launcher.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the app's started activities; the app is in the background while none is started.
 * LauncherApplication registers it.
 */
public final class LifecycleChecker implements Application.ActivityLifecycleCallbacks {
    private static volatile LifecycleChecker registered;
    /**
     * Rises on each start and falls on each stop. When switching activities, the next one starts
     * before the previous one stops, so the count stays above zero.
     */
    private volatile int startedActivities;

    private LifecycleChecker() {
    }

    public static void register(Application application) {
        LifecycleChecker checker = new LifecycleChecker();
        application.registerActivityLifecycleCallbacks(checker);
        // Set only after registering, so a check before register has run reports background.
        registered = checker;
    }

    public static boolean isInBackground() {
        LifecycleChecker checker = registered;
        // A null checker and a count of zero or less both count as background.
        return checker == null || checker.startedActivities <= 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
