/*
 * Extends the single-pointer detector so drags follow one tracked finger when several are down.
 * Each event first updates the active pointer id. When the active finger lifts, the other finger
 * takes over and the last position moves to it. The pointer's index is then resolved before the
 * base detector reads coordinates through getX and getY.
 */
package account.login;

import android.content.Context;
import android.view.MotionEvent;

import org.n.account.ui.component.cropview.CropViewUtil;

/**
 * 支持多点触控的手势识别，跟踪当前活动的手指
 */
public class PointerGestureDetector extends BaseGestureDetector {
    /**
     * -1 means no finger is down; it is reset on ACTION_UP and ACTION_CANCEL.
     */
    protected int activePointerId = -1;
    protected int activePointerIndex = 0;

    public PointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masked so that a pointer-up carrying an index in its high bits still matches.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = CropViewUtil.getPointerIndex(event.getAction());
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    // 活动手指抬起，切换到另一个手指
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    // The last position moves to the new finger, so the next move does not report
                    // the gap between the fingers as a drag.
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
        }
        // With no active id, pointer id 0 is looked up; findPointerIndex returns -1 when the id is
        // absent.
        activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return super.onTouchEvent(event);
    }

    @Override
    float getX(MotionEvent event) {
        try {
            // If the stored index is not valid and getX throws, the first pointer's coordinates
            // are used.
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    float getY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

}
