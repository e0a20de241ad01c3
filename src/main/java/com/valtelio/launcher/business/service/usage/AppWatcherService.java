/*
 * Runs a long-lived background service that follows which app is in the foreground and shows an
 * app card for each newly foregrounded package, while turning usage tracking on and off with the
 * screen and with the usage-access grant. onCreate adds a listener to the shared PackageMonitor,
 * takes the UsageChecker, reads whether usage access is held and registers a receiver for screen
 * and usage-stats actions, and onDestroy undoes those steps. The receiver and
 * PackageChangeListener both act on this service's fields. A start intent may carry a
 * PermissionType, which is handed to PermissionPollingManager; that manager later sends
 * usagestats_activate back to the receiver here.
 */
package com.valtelio.launcher.business.service.usage;

import account.login.ElfManager;
import account.login.PackageMonitor;
import account.login.PermissionUtils;
import account.login.UsageChecker;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valtelio.launcher.app.LifecycleChecker;
import com.valtelio.launcher.business.home.PermissionType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppWatcherService extends Service {

    /**
     * Holds the start helpers, and the static startWatcher below forwards to it.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Set in onCreate from the shared PackageMonitor; the screen-off branch and onDestroy both
     * check it for null before use.
     */
    private PackageMonitor packageMonitor;

    /**
     * Taken in onCreate; pollUsageStats starts it, the receiver pauses it and onDestroy stops it.
     */
    private UsageChecker usageChecker;

    /**
     * Seeded in onCreate from whether usage access is held, then changed by the
     * usagestats_activate and usagestats_deactivate broadcasts; pollUsageStats does nothing while
     * it is false.
     */
    private boolean usageStatsEnabled;

    /**
     * Built with the service itself, added to the monitor in onCreate and removed in onDestroy.
     */
    private final PackageChangeListener packageListener = new PackageChangeListener(this);

    /**
     * Starts true until a SCREEN_OFF broadcast arrives; volatile, so a read on another thread sees
     * the last write.
     */
    private volatile boolean screenOn = true;

    /**
     * Handles the actions added in registerScreenReceiver. Screen off pauses the checker and tells
     * the monitor, screen on tells the monitor and polls again, and the two usage-stats actions
     * set usageStatsEnabled.
     */
    private final BroadcastReceiver screenReceiver = (BroadcastReceiver) new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Dispatches on the action's hash, and each case also compares the full string, so an
            // unrelated action with the same hash changes nothing.
            switch (action.hashCode()) {
                case -2128145023:
                    if (action.equals("android.intent.action.SCREEN_OFF")) {
                        AppWatcherService.this.screenOn = false;
                        if (AppWatcherService.this.packageMonitor != null) {
                            PackageMonitor monitor = AppWatcherService.this.packageMonitor;
                            if (monitor != null) {
                                monitor.setScreenState(AppWatcherService.this.screenOn);
                            }
                        }
                        if (AppWatcherService.this.usageChecker != null) {
                            UsageChecker checker = AppWatcherService.this.usageChecker;
                            if (checker != null) {
                                // Tracking stays paused while the screen is off; SCREEN_ON resumes
                                // it through pollUsageStats.
                                checker.pause();
                            }
                        }
                    }
                    break;
                case -1713130571:
                    if (action.equals("usagestats_deactivate")) {
                        // Clearing the flag also stops a later SCREEN_ON from restarting the
                        // checker.
                        AppWatcherService.this.usageStatsEnabled = false;
                        if (AppWatcherService.this.usageChecker != null) {
                            UsageChecker checker = AppWatcherService.this.usageChecker;
                            if (checker != null) {
                                checker.pause();
                            }
                        }
                    }
                    break;
                case -1454123155:
                    if (action.equals("android.intent.action.SCREEN_ON")) {
                        AppWatcherService.this.screenOn = true;
                        PackageMonitor.getInstance(context).setScreenState(AppWatcherService.this.screenOn);
                        // Restarts the checker only if usage access is still marked enabled.
                        AppWatcherService.this.pollUsageStats();
                    }
                    break;
                case 823795052:
                    action.equals("android.intent.action.USER_PRESENT");
                    break;
                case 1571132532:
                    if (action.equals("usagestats_activate")) {
                        // Sent by PermissionPollingManager when usage access is granted; the flag
                        // is set before polling so that the checker starts at once.
                        AppWatcherService.this.usageStatsEnabled = true;
                        AppWatcherService.this.pollUsageStats();
                    }
                    break;
            }
        }
    };

    /**
     * Makes register and unregister pair up; getAndSet performs the test and the update in one
     * step.
     */
    private AtomicBoolean receiverRegistered = new AtomicBoolean(false);

    /**
     * Static entry point that returns the companion's result: false when the app is in the
     * background.
     */
    public static final boolean startWatcher(Context context) {
        return companion.startWatcher(context);
    }

        /**
         * Shows an app card when PackageMonitor reports a foreground package that differs from the
         * last one seen. It holds the service weakly, so the monitor's reference to this listener
         * does not keep a destroyed service reachable.
         */
        public static final class PackageChangeListener implements PackageMonitor.Listener {

        /**
         * Bound to the main looper, so showAppCard runs on the UI thread whichever thread the
         * monitor calls from.
         */
        private final Handler handler;
        /**
         * The last component reported, which may be null; it is compared by package name alone.
         */
        private ComponentName lastComponent;
        private final WeakReference<AppWatcherService> serviceRef;

        public PackageChangeListener(AppWatcherService appWatcherService) {
            Intrinsics.checkParameterIsNotNull(appWatcherService, "service");
            this.handler = new Handler(Looper.getMainLooper());
            this.serviceRef = new WeakReference<>(appWatcherService);
        }

        @Override
        public void onComponentChanged(final ComponentName componentName, boolean screenOn) {
            // Once the service has been collected the callback returns early, and lastComponent is
            // not updated either.
            final AppWatcherService service = this.serviceRef.get();
            if (service == null) {
                return;
            }
            ComponentName previous = this.lastComponent;
            // Only report when the foreground package actually changes
            if ((previous == null || previous.getPackageName() == null || !previous.getPackageName().equals(componentName == null ? null : componentName.getPackageName())) && componentName != null) {
                // For example, com.a/.Main followed by com.a/.Settings has the same package and
                // shows no card, while a later com.b/.Main posts a card for com.b.
                final String packageName = componentName.getPackageName();
                if (packageName != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            Context applicationContext = service.getApplicationContext();
                            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "service.applicationContext");
                            ElfManager instance = ElfManager.Companion.getInstance(applicationContext);
                            Intrinsics.checkExpressionValueIsNotNull(packageName, "it");
                            instance.showAppCard(packageName);
                        }
                    });
                }
            }
            // Recorded even when no card was posted, so after a null report the next non-null
            // package counts as new.
            this.lastComponent = componentName;
        }
    }

        public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final boolean startWatcher(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, AppWatcherService.class);
            return startServiceIntent(context, intent);
        }

        public final boolean startWatcherWithPermissions(Context context, PermissionType permissionType) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(permissionType, "p");
            Intent intent = new Intent(context, AppWatcherService.class);
            // The PermissionType travels as a Serializable extra under this key, and
            // handlePermissionIntent reads it back.
            intent.putExtra("permisstionList", (Serializable) permissionType);
            return startServiceIntent(context, intent);
        }

        /**
         * Returns false without trying to start the service when LifecycleChecker reports the app
         * in the background. Otherwise it calls startService, catches any exception and returns
         * true.
         */
        private final boolean startServiceIntent(Context context, Intent intent) {
            if (LifecycleChecker.isInBackground()) {
                return false;
            }
            try {
                context.startService(intent);
            } catch (Exception unused) {
            }
            return true;
        }
    }

    /**
     * Binding is not supported; the service is only started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        this.packageMonitor = PackageMonitor.getInstance(this);
        if (this.packageMonitor != null) {
            this.packageMonitor.addListener(this.packageListener);
        }
        this.usageChecker = UsageChecker.getInstance(this);
        // Read once here; later changes reach the service only through the usage-stats broadcasts.
        this.usageStatsEnabled = PermissionUtils.instance.hasUsageAccess(this);

        registerScreenReceiver();
        pollUsageStats();

        UsageChecker.getInstance(getApplicationContext()).pause();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request polls again, so calling startWatcher again restarts the checker while
        // usage access is on.
        pollUsageStats();
        if (intent != null) {
            handlePermissionIntent(intent);
        }
        // The system may restart the service with a null intent, and that case polls but skips
        // permission handling.
        return START_STICKY;
    }

    /**
     * A missing extra, or one of another type, counts as null, and nothing is queued.
     */
    private final void handlePermissionIntent(Intent intent) {
        Serializable serializableExtra = intent.getSerializableExtra("permisstionList");
        if (!(serializableExtra instanceof PermissionType)) {
            serializableExtra = null;
        }
        PermissionType permissionType = (PermissionType) serializableExtra;
        if (permissionType != null) {
            // Hands the type to the shared polling manager, which waits for the grant.
            PermissionPollingManager.companion.getInstance(this).addPermission(permissionType);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Undoes onCreate: the listener is removed, the receiver unregistered and the checker
        // stopped.
        if (this.packageMonitor != null) {
            this.packageMonitor.removeListener(this.packageListener);
        }
        unregisterScreenReceiver();
        if (this.usageChecker != null) {
            this.usageChecker.stop();
        }
    }


    private final void registerScreenReceiver() {
        // Returns at once if the receiver is already registered.
        if (this.receiverRegistered.getAndSet(true)) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("usagestats_activate");
        intentFilter.addAction("usagestats_deactivate");
        try {
            // From API 33 a runtime receiver must say whether other apps may reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this.screenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.screenReceiver, intentFilter);
            }
        } catch (Exception unused) {
        }
    }

    private final void unregisterScreenReceiver() {
        // Does nothing if nothing was registered, and clears the flag so that a later
        // registerScreenReceiver can register again.
        if (!this.receiverRegistered.getAndSet(false)) {
            return;
        }
        try {
            unregisterReceiver(this.screenReceiver);
        } catch (Exception unused) {
        }
    }

    private final void pollUsageStats() {
        // Starts the checker only when usage access is marked enabled and a checker exists;
        // otherwise the checker is left as it is.
        if (this.usageStatsEnabled) {
            if (this.usageChecker != null) {
                this.usageChecker.start();
            }
        }
    }

}
