/*
 * Picks a touch detector by platform level and attaches the listener before returning it. Below
 * ECLAIR it uses the single-pointer detector. From ECLAIR up to FROYO it uses the pointer-tracking
 * one, and from FROYO on it uses TwoFingerGestureDetector.
 */
package account.login;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {

    public static GestureDetector create(Context context, GestureListener listener) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        GestureDetector detector;
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new BaseGestureDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new PointerGestureDetector(context);
        } else {
            detector = new TwoFingerGestureDetector(context);
        }
        detector.setListener(listener);
        return detector;
    }
}
