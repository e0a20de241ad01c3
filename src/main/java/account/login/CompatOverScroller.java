/*
 * Steps the underlying OverScroller exactly once per computeScrollOffset call and skips the
 * parent's needsSync extra step.
 */
package account.login;

import android.content.Context;

public class CompatOverScroller extends OverScrollerFlinger {

    public CompatOverScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return this.scroller.computeScrollOffset();
    }

}
