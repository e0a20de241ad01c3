/*
 * Shows a toast through ToastHelper with a string resource and a gravity, then reads the latest
 * toast back from Robolectric's shadow to check that the text in its custom view matches the
 * resource and that its gravity is the one passed in.
 */
package com.valtelio.commonui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.valtelio.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {
    @Test
    public void showsItsTextWhereAsked() {
        Application app = RuntimeEnvironment.getApplication();
        new ToastHelper().showToastResId(app, R.string.please_install_browser, Gravity.CENTER);
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast.getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.please_install_browser), text.getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
    }
}
