/*
 * Detects single-finger drags and flings from raw touch events and reports them to a
 * GestureListener. ACTION_DOWN starts a VelocityTracker, records the touch point and clears the
 * drag flag. Each ACTION_MOVE measures the offset from the last recorded point. Once that offset
 * reaches touchSlop, every move is reported through onDrag and becomes the new reference point.
 * ACTION_UP turns a drag into a fling if it is fast enough, and both ACTION_UP and ACTION_CANCEL
 * release the tracker.
 */
package account.login;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 拖动、缩放、滑动的手势识别抽象，包含滑动的手势识别实现基础
 */
public class BaseGestureDetector implements GestureDetector {
    protected static final String TAG = BaseGestureDetector.class.getSimpleName();
    /**
     * Pixels a finger must move from the last recorded point before a drag starts; read from
     * ViewConfiguration and scaled for screen density.
     */
    protected final float touchSlop;
    /**
     * Fling threshold in pixels per second, compared on ACTION_UP with the larger of the two
     * velocity axes.
     */
    protected final float minFlingVelocity;
    /**
     * Created on ACTION_DOWN, then recycled and set to null on ACTION_UP or ACTION_CANCEL, so it
     * is null between gestures.
     */
    protected VelocityTracker velocityTracker;
    protected boolean dragging;
    protected float lastX;
    protected float lastY;
    protected GestureListener listener;

    public BaseGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked here, so pointer-down and pointer-up actions match no case and
        // are only consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.velocityTracker = VelocityTracker.obtain();
                if (null != this.velocityTracker) {
                    this.velocityTracker.addMovement(event);
                }
                lastX = this.getX(event);
                lastY = this.getY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = this.getX(event);
                final float y = this.getY(event);
                final float dx = x - lastX;
                final float dy = y - lastY;
                if (!dragging) {
                    // lastX and lastY stay at the down point until the slop is crossed, so the
                    // distance is measured from there. With touchSlop 8, a move of (6, 6) gives
                    // about 8.49 and starts the drag, and that whole (6, 6) becomes the first
                    // onDrag.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                if (dragging) {
                    // The listener is called without a null check, so setListener must run before
                    // any drag.
                    this.listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    // Apart from the down event, only moves made after the drag starts feed the
                    // tracker.
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (this.velocityTracker != null) {
                        // The up coordinates become the fling start point.
                        this.lastX = this.getX(event);
                        this.lastY = this.getY(event);
                        // Compute velocity in pixels per second
                        this.velocityTracker.addMovement(event);
                        this.velocityTracker.computeCurrentVelocity(1000);

                        final float vX = this.velocityTracker.getXVelocity();
                        final float vY = this.velocityTracker.getYVelocity();

                        // If the velocity is greater than minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                            // Velocities are negated before onFling; for example, a finger moving
                            // right at 1200 px/s gives velocityX -1200.
                            this.listener.onFling(this.lastX, this.lastY, -vX, -vY);
                        }
                    }
                }
                // Recycle Velocity Tracker
                if (null != this.velocityTracker) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Recycle Velocity Tracker
                if (null != this.velocityTracker) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
        }
        // Every event is consumed, including those that no case handles.
        return true;
    }

    @Override
    public boolean isInProgress() {
        // This detector never reports a gesture in progress.
        return false;
    }

    @Override
    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private hooks that PointerGestureDetector overrides to read the active finger
     * instead of the first one.
     */
    float getX(MotionEvent event) {
        return event.getX();
    }

    float getY(MotionEvent event) {
        return event.getY();
    }

}
