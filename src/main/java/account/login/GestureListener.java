/*
 * Callbacks that detectors fire: drag deltas in pixels, a scale factor with its focus point, and a
 * fling start point with velocity.
 */
package account.login;

public interface GestureListener {
    public void onDrag(float dx, float dy);

    public void onScale(float mScaleFactor, float focusX, float focusY);

    public void onFling(float startX, float startY, float velocityX, float velocityY);
}
