/*
 * Decides how a permission guide reaches the screen: as a dimmed full-screen overlay window when
 * the app may draw over other apps, and otherwise through PermissionGuideActivity. One lazily
 * built instance holds the context, a main-thread Handler and the WindowManager. show picks the
 * path and the delay, and addGuideView builds the sheet and adds it to the window. A tap or back
 * on the overlay takes it down through removeGuideView. createGuideView also serves the activity,
 * so both paths share one sheet builder, and on Xiaomi devices show does nothing.
 */
package com.valtelio.launcher.guide;

import account.login.AppContextHolder;
import account.login.ScreenUtils;
import account.login.SettingsDeviceQuirks;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.apusapps.genius.R;
import com.valtelio.launcher.business.home.PermissionChecker;
import com.valtelio.launcher.business.home.PermissionType;

import kotlin.jvm.internal.Ref;

public final class PermissionGuideManager {

    /**
     * Stays false, so the Log calls and the early return inside the catch blocks never run.
     */
    private static final boolean debug = false;
    public static final InstanceProvider provider = new InstanceProvider();
    /**
     * Read outside any lock in InstanceProvider.get, hence volatile.
     */
    private static volatile PermissionGuideManager instance;
    private final Context context = AppContextHolder.getContext();
    /**
     * Bound to the main looper, so the delayed runnables in show run on the UI thread, where
     * window views are added and removed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;

    private PermissionGuideManager() {}

    public static final PermissionGuideManager getInstance() {
        return provider.get();
    }

    public static final class InstanceProvider {
        private InstanceProvider() {}

        /**
         * The second read under the lock stops two threads from each building an instance.
         * windowManager stays null if the service is not a WindowManager, and every later use
         * checks for that.
         */
        public final PermissionGuideManager get() {
            PermissionGuideManager manager = PermissionGuideManager.instance;
            if (manager == null) {
                synchronized(this) {
                    manager = PermissionGuideManager.instance;
                    if (manager == null) {
                        manager = new PermissionGuideManager();
                        PermissionGuideManager.setInstance(manager);
                        Object systemService = manager.context.getSystemService(Context.WINDOW_SERVICE);
                        manager.windowManager = systemService instanceof WindowManager ? (WindowManager)systemService : null;
                    }
                }
            }

            return manager;
        }
    }

    /**
     * delay is in milliseconds, as postDelayed takes it. Example: overlay permission granted and
     * delay 500, so after 500 ms addGuideView is tried, and only if it returns false is the
     * activity started instead.
     */
    public final void show(final PermissionType type, long delay) {
        if (SettingsDeviceQuirks.isXiaomi()) {
            return;
        }

        boolean granted = PermissionChecker.instance.isFloatingGranted(AppContextHolder.getApplicationContext());
        final Ref.BooleanRef result = new Ref.BooleanRef();
        result.element = false;
        if (granted) {
            handler.postDelayed(new Runnable() {
                public final void run() {
                    // BooleanRef only carries addGuideView's outcome inside the runnable; false
                    // means no overlay was shown.
                    boolean fromAdd = PermissionGuideManager.this.addGuideView(type);
                    result.element = fromAdd;
                    if (!result.element) {
                        PermissionGuideManager.this.startPermissionActivity(type);
                    }
                }
            }, delay);
        } else {
            // Without overlay permission the activity is the only path. From API 29 (Q) it starts
            // at once and delay is ignored; on older versions it waits delay like the overlay
            // path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                handler.postDelayed(new Runnable() {
                    public final void run() {
                        PermissionGuideManager.this.startPermissionActivity(type);
                    }
                }, delay);
            } else {
                startPermissionActivity(type);
            }
        }
    }

    /**
     * Full-screen translucent overlay params. API 26 and later require TYPE_APPLICATION_OVERLAY
     * for app overlays. Only the older set has FLAG_NOT_FOCUSABLE, so only from API 26 can the
     * overlay take focus and get the back key.
     */
    private final WindowManager.LayoutParams createLayoutParams() {

        WindowManager.LayoutParams params;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSLUCENT);
        }

        // Takes effect through FLAG_DIM_BEHIND: whatever lies behind is dimmed by 0.6 on the
        // 0-to-1 scale.
        params.dimAmount = 0.6F;
        // Replaces MATCH_PARENT with the screen's pixel size, and START|TOP pins the window to the
        // top-left corner, so the overlay covers the whole screen.
        params.height = ScreenUtils.getScreenHeight(context);
        params.width = ScreenUtils.getScreenWidth(context);
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }

    /**
     * Returns null for any type without a case. addGuideView treats that as failure, and the
     * activity finishes on it. Back on the sheet removes it from the window manager. The finger
     * animation starts before the view is attached anywhere.
     */
    public final View createGuideView(final PermissionType type) {
        final PermissionGuideSheet sheet = new PermissionGuideSheet(context);
        sheet.setBackEventListener(new PermissionGuideSheet.BackEventListener() {


            @Override public void onBack(KeyEvent keyEvent) {
                removeGuideView(sheet);
            }
        });

        switch (type) {
            case FLOATING:
                String floatingGuide = context.getResources().getString(R.string.guide_open_floating);
                sheet.setTitle(floatingGuide);
                break;

            case NOTIFICATION:
                String notifyGuide = context.getResources().getString(R.string.guide_open_notification);
                sheet.setTitle(notifyGuide);
                break;

            case USAGESTATUS:
                String usageGuide = context.getResources().getString(R.string.guide_open_usage_status);
                sheet.setTitle(usageGuide);
                break;
            case LOCKER:
                String lockdis = context.getResources().getString(R.string.guide_open_lock_display);
                sheet.setTitle(lockdis);
                break;

            default:
                return null;
        }

        sheet.startAnimation();
        return (View)sheet;
    }

    /**
     * Returns false when createGuideView gives null or addView throws, which sends show to the
     * activity path. The click listener dismisses the whole overlay on a single tap.
     */
    private final boolean addGuideView(PermissionType type) {
        final View guideView = createGuideView(type);
        if (guideView != null) {
            guideView.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View it) {
                    removeGuideView(guideView);
                }
            });
            // A view can be added to a window only once, so any earlier attachment is removed
            // first.
            if (guideView.getParent() != null || guideView.isShown() || guideView.getWindowToken() != null) {
                try {
                    WindowManager wm = windowManager;
                    if (wm != null) {
                        wm.removeView(guideView);
                    }
                } catch (Exception ex) {
                    // only debug builds give up here; otherwise adding is still attempted
                    if (debug) {
                        Log.e("PermissionGuideManager", "view has parent, and it's failed to remove from window manager", (Throwable)ex);
                        return false;
                    }
                }
            }

            WindowManager.LayoutParams params = createLayoutParams();

            try {
                if (windowManager != null) {
                    WindowManager wm = windowManager;
                    wm.addView(guideView, (ViewGroup.LayoutParams)params);
                }

                return true;
            } catch (Exception ex) {
                if (debug) {
                    Log.e("PermissionGuideManager", "failed to add view to windowManager.", (Throwable)ex);
                }
            }
        }
        return false;
    }

    private final void removeGuideView(View view) {
        // Only a view with both a parent and a window token is removed, so a second tap or back
        // after removal does nothing; failures are swallowed.
        if (view.getParent() != null && view.getWindowToken() != null) {
            try {
                if (windowManager != null) {
                    WindowManager wm = windowManager;
                    wm.removeView(view);
                }
            } catch (Exception ex) {
                if (debug) {
                    Log.e("PermissionGuideManager", "remove guide view failed", (Throwable)ex);
                }
            }
        }
    }

    private void startPermissionActivity(PermissionType type) {
        // Passes the manager's context, so Starter adds NEW_TASK unless that context is an
        // Activity.
        PermissionGuideActivity.starter.start(context, type);
    }

    /**
     * Called from InstanceProvider.get while its lock is held.
     */
    public static final void setInstance(PermissionGuideManager manager) {
        instance = manager;
    }
}
