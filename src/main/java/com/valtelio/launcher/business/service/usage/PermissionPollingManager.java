/*
 * Keeps a set of permission types the app is waiting on and checks them on a background thread
 * until each one is granted, then opens MainActivity and, for usage access, signals the watcher
 * service. addPermission adds to the pending set, creates a HandlerThread and PollingHandler when
 * none is running, resets the start time and posts a check. checkPermissions reposts itself until
 * the set is empty, the context is gone or the time limit has passed, then quits the thread. A
 * single instance is stored in a static field and reached through the provider.
 */
package com.valtelio.launcher.business.service.usage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.valtelio.launcher.business.MainActivity;
import com.valtelio.launcher.business.home.PermissionChecker;
import com.valtelio.launcher.business.home.PermissionType;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionPollingManager {

    public static final ManagerProvider companion = new ManagerProvider(null);

    private static PermissionPollingManager instance;

    /**
     * Null while no polling runs; checkPermissions clears it, together with the handler, when it
     * stops.
     */
    private HandlerThread pollingThread;

    private PollingHandler pollingHandler;

    /**
     * Types still waiting for a grant. A type leaves once a check finds it granted, and adding one
     * twice has no effect.
     */
    private final HashSet<PermissionType> pendingPermissions;

    /**
     * Weak, so the manager does not keep the first caller's context alive; once it is collected,
     * the next check stops polling.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Set by each addPermission, and the 8 s limit counts from it, so a new request extends
     * polling for every pending type.
     */
    private long lastPollTime;

    public static final class ManagerProvider {

        private ManagerProvider() {
        }

        public ManagerProvider(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Creates the instance on first use with the given context; later calls return that
         * instance and ignore their own context.
         */
        public final PermissionPollingManager getInstance(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            PermissionPollingManager instance = PermissionPollingManager.getInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = new PermissionPollingManager(context, (DefaultConstructorMarker) null);
                    PermissionPollingManager.setInstance(instance);
                }
            }
            return instance;
        }
    }

    public static final class PollingHandler extends Handler {

        public static final Companion companion = new Companion(null);
        /**
         * Weak, so a queued message does not keep the manager alive.
         */
        private final WeakReference<PermissionPollingManager> managerRef;

        public PollingHandler(Looper looper, PermissionPollingManager permissionPollingManager) {
            super(looper);
            Intrinsics.checkParameterIsNotNull(looper, "loop");
            Intrinsics.checkParameterIsNotNull(permissionPollingManager, "manager");
            this.managerRef = new WeakReference<>(permissionPollingManager);
        }

        public void handleMessage(Message message) {
            Intrinsics.checkParameterIsNotNull(message, "msg");
            super.handleMessage(message);
            PermissionPollingManager permissionPollingManager = this.managerRef.get();
            // A check runs only for message code 1.
            if (permissionPollingManager != null && message.what == 1) {
                permissionPollingManager.checkPermissions();
            }
        }

            public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

    private PermissionPollingManager(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.pendingPermissions = new HashSet<>();
    }

    public PermissionPollingManager(Context context, DefaultConstructorMarker defaultConstructorMarker) {
        this(context);
    }

    public static final void setInstance(PermissionPollingManager permissionPollingManager) {
        instance = permissionPollingManager;
    }

    public static final PermissionPollingManager getInstance() {
        return instance;
    }

    public final synchronized void addPermission(PermissionType permissionType) {
        Intrinsics.checkParameterIsNotNull(permissionType, "permission");
        this.pendingPermissions.add(permissionType);
        // Starts a new thread when none exists or the previous one has quit, as happens after an
        // earlier run stops.
        if (this.pollingThread == null || !this.pollingThread.isAlive()) {
            pollingThread = new HandlerThread("PermissionPollingThread");
            if (pollingThread != null) {
                pollingThread.start();
            }
            // getLooper waits until the started thread has its looper, so the handler is bound to
            // that thread.
            Looper looper = pollingThread != null ? pollingThread.getLooper() : null;
            if (looper == null) {
                Intrinsics.throwNpe();
            }
            pollingHandler = new PollingHandler(looper, this);
        }
        this.lastPollTime = System.currentTimeMillis();
        if (this.pollingHandler != null) {
            // Any queued check is removed first, so repeated requests keep a single 200 ms loop.
            this.pollingHandler.removeMessages(1);
        }
        if (this.pollingHandler != null) {
            this.pollingHandler.sendEmptyMessage(1);
        }
    }

    // Polls every 200 ms; stops once nothing is pending or 8 s have passed since the last request.
    // It and addPermission hold the manager's lock, so a request either comes before a check or
    // finds the quit thread's fields cleared.
    public final synchronized void checkPermissions() {
        Context context = this.contextRef.get();
        // For example, with a request at t=0 that is still not granted at t=8000 ms, the next
        // check quits the thread, and the type stays pending until a later addPermission.
        if (context == null || this.pendingPermissions.isEmpty() || System.currentTimeMillis() - this.lastPollTime >= 8000) {
            HandlerThread handlerThread = this.pollingThread;
            if (handlerThread != null) {
                handlerThread.quitSafely();
            }
            this.pollingThread = null;
            this.pollingHandler = null;
            return;
        }
        // Checks every pending type in one call, passing the set as a list.
        Map<PermissionType, Boolean> permissionStatus = PermissionChecker.instance.getPermissionStatus(context, CollectionsKt.toList((Iterable) this.pendingPermissions));
        for (Map.Entry<PermissionType, Boolean> entry : permissionStatus.entrySet()) {
            PermissionType key = entry.getKey();
            if (((Boolean) entry.getValue()).booleanValue()) {
                // Opens MainActivity once per permission granted in this pass; two grants found
                // together open it twice. The context is the service, so the activity needs a new
                // task.
                context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // The watcher reads the usage-access grant only when it is created, so it is told.
                if (key == PermissionType.USAGESTATUS) {
                    context.sendBroadcast(new Intent("usagestats_activate").setPackage(context.getPackageName()));
                }
                // Granted types leave the set; once it is empty, the next check stops the thread.
                this.pendingPermissions.remove(key);
            }
        }
        if (this.pollingHandler != null) {
            // Schedules the next pass 200 ms later on the same thread.
            this.pollingHandler.sendEmptyMessageDelayed(1, 200);
        }
    }
}
