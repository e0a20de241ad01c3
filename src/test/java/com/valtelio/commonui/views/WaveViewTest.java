/*
 * Checks under Robolectric that a WaveView runs its value animator only while it sits in a window:
 * the animator is started once the view joins an attached layout and stopped again once the view
 * is removed.
 */
package com.valtelio.commonui.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaveViewTest {
    @Test
    public void wavesMoveOnlyWhileAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        WaveView wave = new WaveView(activity);
        root.addView(wave);
        assertTrue(wave.getValueAnimator().isStarted());
        root.removeView(wave);
        assertFalse(wave.getValueAnimator().isStarted());
    }
}
