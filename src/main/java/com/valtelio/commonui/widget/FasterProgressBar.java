/*
 * Shows a loading bar that climbs quickly to 80, waits there while a star sweeps across
 * repeatedly, then finishes and hides itself. show() starts a 0-to-80 animator, and that
 * animator's end callback launches the star sweep. setProgress either moves from the current value
 * to a target above 80, or restarts the 0-to-80 run; any value of 100 or more also posts a delayed
 * hide message. HideHandler delivers that message on the main thread and calls setVisibility,
 * which clears the visible flag before cancelling all three animators, so the flag blocks any
 * sweep that a cancel callback tries to restart.
 */
package com.valtelio.commonui.widget;

import account.login.NetworkUtil;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.valtelio.commonui.R;

import java.lang.ref.WeakReference;

/**
 * 替换普通ProgressBar，只支持小喷气光圈
 */

public class FasterProgressBar extends FrameLayout {
    /**
     * Posts and handles the delayed hide message on the main looper; it holds this view only
     * through a weak reference, so a pending message does not keep the bar reachable.
     */
    private Handler handler = new FasterProgressBar.HideHandler(this);
    /**
     * Mirrors the last visibility set through this class; startFlyAnimation returns early while it
     * is false.
     */
    private boolean visible = true;
    private ProgressBar progressBar;
    private View flyStar;
    private ObjectAnimator flyAnimator;
    private ObjectAnimator progressAnimator;
    /**
     * The 0-to-80 run built by animateToProgress; it is replaced on each call and cancelled once
     * progress passes 80.
     */
    private ObjectAnimator loadAnimator;

    /**
     * Unlike the two-argument constructor, this one does not put the inner bar on a hardware
     * layer.
     */
    public FasterProgressBar(Context context) {
        super(context);
        initViews();
    }

    public FasterProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        //开启硬件加速
        setHardwareLayer();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.faster_progress_bar, this);

        flyStar = findViewById(R.id.fly_star);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    public ProgressBar getNormalProgressBar() {
        return progressBar;
    }

    /**
     * Any value other than VISIBLE, GONE included, counts as hidden and stops every animator; the
     * flag is updated first so that cancel callbacks already see it.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            visible = true;
        } else {
            visible = false;
            cancelAnimations();
        }
    }

    private void setHardwareLayer() {
        if(getNormalProgressBar() != null){
            getNormalProgressBar().setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }


    /**
     * Always restarts from 0, so a bar already part way up snaps back to empty before climbing to
     * 80 over one second.
     */
    public final void show() {
        setVisibility(View.VISIBLE);
        animateToProgress(getNormalProgressBar(), 80, 1000);
    }

    public final void setProgress(int progress) {
        setProgressAnimated(getNormalProgressBar(), progress);
    }

    /**
     * Runs the bar up to 100, after which it hides itself 200 ms later.
     */
    public final void complete() {
        setProgress(100);
    }

    /**
     * Hides after 200 ms without touching progress; a later setProgress below 80 removes this
     * message and restarts the run.
     */
    public final void scheduleHide() {
        handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 200);
    }

    public final void startFlyAnimation() {
        try {
            if (flyAnimator != null) {
                flyAnimator.cancel();
            }

            if (!visible) {
                return;
            }

            // The star slides from one fifth of the screen width to the full width; the division
            // is integer, so a 1080-pixel screen gives 216 to 1080.
            flyAnimator = ObjectAnimator.ofFloat(flyStar, "translationX", getResources().getDisplayMetrics().widthPixels / 5, getResources().getDisplayMetrics().widthPixels);
            flyAnimator.setDuration(900);
            flyAnimator.setInterpolator(new AccelerateInterpolator());
            flyAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // With 50 repeats there are 51 passes of 900 ms each after a single 100 ms delay,
            // about 46 seconds in all.
            flyAnimator.setRepeatCount(50);
            flyAnimator.setStartDelay(100);

            flyAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    flyStar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            // Without a network connection the animator is built but never started, so the star
            // keeps whatever visibility the layout gave it.
            if(NetworkUtil.isNetworkAvailable(getContext())) {
                flyAnimator.start();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each animator is cancelled in its own try, so a failure in one still lets the others stop;
     * listeners are removed only after cancel, so cancel callbacks still run.
     */
    public final void cancelAnimations() {
        try {
            if (flyAnimator != null) {
                flyAnimator.cancel();
                flyAnimator.removeAllListeners();
            }
        } catch (Exception e) {

        }

        try {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator.removeAllListeners();
            }
        } catch (Exception e) {

        }

        try {
            if (loadAnimator != null) {
                loadAnimator.cancel();
                loadAnimator.removeAllListeners();
            }
        } catch (Exception e) {

        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Above 80 the bar stops the 0 to 80 run and animates from its current value to the target;
     * below 80 it only restarts
     * the 0 to 80 run if a hide is pending or the bar is not visible; exactly 80 does neither.
     */
    private final void animateProgress(ProgressBar progressBar, int progress, int duration) {
        // Example: at 50 on the 0-to-80 run, setProgress(90) cancels that run and animates from 50
        // to 90 in 200 ms; cancelling fires the run's end callback, which starts the star sweep if
        // the bar is visible.
        if (progress > 80) {
            if (loadAnimator != null) {
                loadAnimator.cancel();
            }
            // Only the target is given, so the animator reads the bar's current progress as its
            // start value.
            progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress);
            progressAnimator.setDuration((long) duration);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.start();
        } else if (progress < 80) {
            // A pending hide means the previous load has just finished; removing the message keeps
            // the bar on screen for the new run.
            if (handler.hasMessages(HIDE_PROGRESS)) {
                handler.removeMessages(HIDE_PROGRESS);

                setVisibility(View.VISIBLE);
                animateToProgress(getNormalProgressBar(), 80, 1000);
            }

            // If the branch above already ran, the bar is visible again, so this does not start a
            // second run.
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
                animateToProgress(getNormalProgressBar(), 80, 1000);
            }
        }

        // Also applies above 100, since the first branch ran for those values too; the hide fires
        // 200 ms later, as the 200 ms progress animation ends.
        if (progress >= 100) {
            handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 200);
        }
    }

    /**
     * Message code shared by the posting calls and HideHandler.
     */
    private static final int HIDE_PROGRESS = 4096;

    private final void setProgressAnimated(ProgressBar progressBar, int progress) {
        animateProgress(progressBar, progress, 200);
    }

    private final void animateToProgress(ProgressBar progressBar, int progress, int duration) {
        loadAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
        loadAnimator.setDuration((long) duration);
        loadAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        loadAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Animator.cancel also ends up here, so cancelling the run while the bar is
                // visible starts the sweep early.
                startFlyAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        loadAnimator.start();
    }

    private static class HideHandler extends Handler {
        private final WeakReference<FasterProgressBar> barRef;

        public HideHandler(FasterProgressBar bar) {
            super(Looper.getMainLooper());
            this.barRef = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            FasterProgressBar bar = barRef.get();
            if (bar == null) {
                return;
            }

            if (msg.what == HIDE_PROGRESS) {
                // Goes through the overridden setVisibility, so the hide also cancels all
                // animators.
                bar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Calls the parent method directly, so the flag drops but running animators are not cancelled.
     */
    public void hide() {
        super.setVisibility(INVISIBLE);
        visible = false;
    }
}
