/*
 * Adapts OverScroller to the FlingScroller operations. fling passes its overscroll distances
 * through, and state and position queries are delegated unchanged.
 */
package account.login;

import android.content.Context;
import android.widget.OverScroller;

public class OverScrollerFlinger extends FlingScroller {
    /**
     * Protected so that CompatOverScroller can step it directly.
     */
    protected final OverScroller scroller;

    private boolean needsSync = false;

    public OverScrollerFlinger(Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY,
                      int overX, int overY) {
        // overX and overY let the fling run that many pixels past the bounds before it springs
        // back.
        this.scroller.fling(startX, startY, velocityX, velocityY,
                minX, maxX, minY, maxY,
                overX, overY);
    }

    @Override
    public boolean computeScrollOffset() {
        // When needsSync is set, the scroller is advanced one extra step and the flag is cleared
        // before the step whose result is returned; needsSync starts false.
        if (this.needsSync) {
            this.scroller.computeScrollOffset();
            this.needsSync = false;
        }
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
