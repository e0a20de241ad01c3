package com.valtelio.commonui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valtelio.commonui.R;

public class ToastHelper {

    /**
     * The last toast is kept so the next one cancels it; one helper instance shows at most one
     * toast at a time.
     */
    private Toast toast;

    public void showToastFromFragment(Fragment fragment, int resId) {
        FragmentActivity mActivity = fragment.getActivity();
        if (mActivity != null) {
            showToastFromActivity(mActivity, resId);
        }
    }

    public void showToastFromActivity(Activity activity, int resId) {
        String context = activity.getApplicationContext().getString(resId);
        showToast(activity, context);
    }

    public void showToastResId(final Context context, final int resId, final int gravity) {
        final String s = context.getString(resId);
        showToastWithGravity(context, s, gravity);
    }

    /**
     * Show a Toast with a short text message.
     *
     * @param context the context used to show the Toast.
     * @param text    the text to display in the Toast.
     */
    public void showToast(final Context context, final String text) {
        showToastWithGravity(context, text, Gravity.BOTTOM);
    }

    /**
     * Show a Toast with a short text message at any location.
     *
     * @param context the context used to show the Toast.
     * @param text    the text to display in the Toast.
     */
    public void showToastWithGravity(final Context context, final String text, int gravity) {
        if (context instanceof Activity) {
            Activity mActivity = (Activity) context;
            // For a finishing or destroyed activity nothing is shown and the previous toast is
            // left as it is.
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                return;
            }
        }

        if (toast != null) {
            toast.cancel();
        }

        // The toast and its layout are built on the application context, so they do not depend on
        // the activity's lifetime.
        final Context appContext = context.getApplicationContext();
        toast = new Toast(appContext);
        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // By this point the previous toast is already cancelled, so nothing stays on screen.
        if (inflater == null) {
            return;
        }
        final View toastLayout = inflater.inflate(R.layout.toast_layout, null);
        final TextView toastText = (TextView) toastLayout.findViewById(R.id.toast_text);
        toastText.setText(text);
        toast.setView(toastLayout);
        toast.setDuration(Toast.LENGTH_SHORT);

        // No offset; the caller picks the gravity, and showToast uses BOTTOM.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

}
