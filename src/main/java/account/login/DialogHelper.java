/*
 * Shows and dismisses dialogs without the call throwing: both methods return quietly on null and
 * swallow any Throwable. For dialogs whose window type is 1003, both methods unwrap one
 * ContextWrapper layer to find the Activity and skip the call while that Activity is finishing.
 * show also reports whether it actually displayed the dialog.
 */
package account.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;
import android.view.WindowManager;

public final class DialogHelper {
    public static final DialogHelper instance = new DialogHelper();

    private DialogHelper() {
    }

    /**
     * Returns false for null, for an already-showing dialog, for a missing or finishing Activity,
     * or when showing throws.
     */
    public static final boolean show(Dialog dialog) {
        boolean isAttachedDialog;
        if (dialog == null) {
            return false;
        }
        try {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams;
            if (window == null || (layoutParams = window.getAttributes()) == null) {
                isAttachedDialog = false;
            } else {
                isAttachedDialog = layoutParams.type == 1003;
            }
            // a dialog attached to an activity is only shown while that activity is alive
            if (isAttachedDialog) {
                Context context = dialog.getContext();
                // Only one wrapper layer is removed; a context with nested wrappers does not
                // resolve to an Activity, so show returns false.
                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // Unlike dismiss, show refuses when no Activity is found.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return false;
                }
            }
            // Returning false here tells the caller that no new show happened.
            if (dialog.isShowing()) {
                return false;
            }
            dialog.show();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Dismisses only a showing dialog, and skips the call while its Activity is finishing.
     */
    public static final void dismiss(Dialog dialog) {
        boolean isAttachedDialog;
        if (dialog == null) {
            return;
        }
        try {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams;
            if (window == null || (layoutParams = window.getAttributes()) == null) {
                isAttachedDialog = false;
            } else {
                isAttachedDialog = layoutParams.type == 1003;
            }
            if (isAttachedDialog) {
                Context context = dialog.getContext();
                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // The call is skipped only when an Activity is found and is finishing; a
                // non-Activity context still dismisses.
                if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                    return;
                }
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }
}
