// Stand-in for the njord account SDK's avatar crop view helper
// (org.n.account.ui.component.cropview.CropViewUtil).
package org.n.account.ui.component.cropview;

import android.view.MotionEvent;

public class CropViewUtil {

    /**
     * The pointer index a pointer-down/up action carries.
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
