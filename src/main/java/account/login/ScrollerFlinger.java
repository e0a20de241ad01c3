/*
 * Adapts the older Scroller to the FlingScroller operations by delegating flinging, stepping and
 * position queries; it has no overscroll support.
 */
package account.login;

import android.content.Context;
import android.widget.Scroller;

public class ScrollerFlinger extends FlingScroller {
    private final Scroller scroller;

    public ScrollerFlinger(Context context) {
        this.scroller = new Scroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY,
                      int overX, int overY) {
        // overX and overY are dropped because Scroller.fling takes only bounds, so flings stop at
        // the minimum and maximum.
        this.scroller.fling(startX, startY, velocityX, velocityY,
                minX, maxX, minY, maxY);
    }

    @Override
    public boolean computeScrollOffset() {
        // Advances the animation one step; it returns false once the fling has ended.
        return this.scroller.computeScrollOffset();
    }

    @Override
    public boolean isFinished() {
        return this.scroller.isFinished();
    }

    @Override
    public void forceFinished(boolean finished) {
        this.scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return this.scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return this.scroller.getCurrY();
    }

}
