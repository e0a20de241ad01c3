/*
 * A guide card with a title above a non-clickable switch and a finger image. It loops an animation
 * that drives the switch's progress from 0 to 1 and slides the finger along with it. The slide
 * distance comes from the switch's getSaveWidth, read once the switch has a size. Back key presses
 * go to an optional listener instead of the normal key path.
 */
package com.valtelio.launcher.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.apusapps.genius.R;
import com.valtelio.commonui.widget.SwitchButton;

public final class PermissionGuideSheet extends ConstraintLayout {

    private final SwitchButton switcher;
    private final TextView titleView;
    /**
     * -1 marks a width not yet read; animation frames leave the finger in place until a positive
     * width arrives.
     */
    private float savedWidth = -1F;
    private ObjectAnimator fingerAnimator;
    private BackEventListener backEventListener;

    public interface BackEventListener {
        void onBack(KeyEvent event);
    }

    public PermissionGuideSheet(Context ctx) {
        this(ctx, null);
    }

    public PermissionGuideSheet(Context ctx, AttributeSet set) {
        this(ctx, set, 0);
    }

    public PermissionGuideSheet(Context ctx, AttributeSet set, int defStyleAttr) {
        super(ctx, set, defStyleAttr);
        LayoutInflater.from(ctx).inflate(R.layout.sheet_permission_guide, this, true);
        switcher = findViewById(R.id.permission_guide_swicher);
        // Not clickable, so a tap on the switch does not toggle it.
        switcher.setClickable(false);
        titleView = findViewById(R.id.permission_guide_title);
        final ImageView finger = findViewById(R.id.permission_guider_finger);

        // ObjectAnimator sets "progress" through the switch's setProgress(float) on every frame;
        // one pass lasts 1.5 seconds and repeats until cancelled.
        fingerAnimator = ObjectAnimator.ofFloat(switcher, "progress", 0F, 1F);
        fingerAnimator.setDuration(1500L);
        fingerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fingerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator it) {

                // While the width is unknown, a frame only reads it. Example: with a width of 200
                // px and progress 0.25, the finger moves to 50 px.
                if (savedWidth <= 0) {
                    savedWidth = getSaveWidth();
                    return;
                }

                Object v = it.getAnimatedValue();
                Float value = v instanceof Float ? (Float)v : null;
                float progress = value == null ? 0F : value;
                finger.setTranslationX(progress * savedWidth);
            }
        });

        // Deferred with post so the width is not read in the constructor, before the switch has a
        // size.
        post(new Runnable() {

            public final void run() {
                savedWidth = getSaveWidth();
            }
        });
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed, with or without a listener, so it never reaches the window
        // behind.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backEventListener != null) {
                backEventListener.onBack(event);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private final float getSaveWidth() {
        return switcher.getSaveWidth();
    }

    /**
     * Cancelling first makes a repeat call start over from progress 0.
     */
    public final void startAnimation() {
        if (fingerAnimator != null && fingerAnimator.isRunning()) {
            fingerAnimator.cancel();
        }

        if (fingerAnimator != null) {
            fingerAnimator.start();
        }
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }


    public final BackEventListener getBackEventListener() {
        return this.backEventListener;
    }

    public final void setBackEventListener(BackEventListener backEventListener) {
        this.backEventListener = backEventListener;
    }
}
