/*
 * Contract for touch detectors: each MotionEvent is fed in, a single listener is set, and progress
 * can be queried.
 */
package account.login;

import android.view.MotionEvent;

public interface GestureDetector {
    public boolean onTouchEvent(MotionEvent event);
    public void setListener(GestureListener listener);
    public boolean isInProgress();
}
