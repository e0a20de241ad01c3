package account.login;

/**
 * The scroller a fling runs on; ScrollerFlinger, OverScrollerFlinger and CompatOverScroller adapt
 * the platform scrollers to it.
 */
public abstract class FlingScroller {

    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY,
                               int overX, int overY);

    public abstract boolean computeScrollOffset();

    public abstract boolean isFinished();

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();
}
