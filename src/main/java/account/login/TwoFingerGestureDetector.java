/*
 * Feeds each touch event first to a ScaleGestureDetector and then to the parent detector. Each
 * scale step goes to the shared listener as a factor and a focus point. isInProgress reports the
 * pinch state rather than the parent's.
 */
package account.login;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds pinch scaling to the pointer-tracking detector: each scale step is reported as
 * onScale(factor, focusX, focusY).
 */
public class TwoFingerGestureDetector extends PointerGestureDetector {
    protected final ScaleGestureDetector scaleDetector;

    public TwoFingerGestureDetector(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        listener.onScale(detector.getScaleFactor(), detector.getFocusX(),
                                detector.getFocusY());
                        // Returning true consumes the step, so the next factor is relative to this
                        // event rather than accumulated.
                        return true;
                    }
                });
    }

    @Override
    public boolean isInProgress() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Its result is ignored; the return value comes from the parent alone.
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
