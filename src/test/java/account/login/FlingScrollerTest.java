/*
 * Runs the same fling through each of the three FlingScroller implementations and checks that each
 * one moves in the fling's direction and then stops when forced.
 */
package account.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlingScrollerTest {

    @Test
    public void flingMovesEachScroller() {
        Context context = RuntimeEnvironment.getApplication();
        FlingScroller[] scrollers = {new ScrollerFlinger(context), new OverScrollerFlinger(context),
                new CompatOverScroller(context)};
        for (FlingScroller scroller : scrollers) {
            // The fling starts at 0,0 with x velocity +4000 and y velocity −3000, bounds of ±10000
            // and no overshoot, so x must grow and y must shrink.
            scroller.fling(0, 0, 4000, -3000, -10000, 10000, -10000, 10000, 0, 0);
            // Lets 100 ms of main-looper time pass before the position is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(scroller.computeScrollOffset());
            assertTrue(scroller.getCurrX() > 0);
            assertTrue(scroller.getCurrY() < 0);

            // After forceFinished, computeScrollOffset reports false: there is nothing left to
            // animate.
            scroller.forceFinished(true);
            assertTrue(scroller.isFinished());
            assertFalse(scroller.computeScrollOffset());
        }
    }
}
