/*
 * Feeds hand-built multi-pointer MotionEvents to the detector that GestureDetectorFactory builds.
 * The listener records every drag, scale and fling callback in its own list, and the test checks a
 * two-finger pinch and then a one-finger drag.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {
    private final List<float[]> drags = new ArrayList<>();
    private final List<float[]> scales = new ArrayList<>();
    private final List<float[]> flings = new ArrayList<>();

    private final GestureListener listener = new GestureListener() {
        @Override
        public void onDrag(float dx, float dy) {
            drags.add(new float[]{dx, dy});
        }

        @Override
        public void onScale(float factor, float focusX, float focusY) {
            scales.add(new float[]{factor, focusX, focusY});
        }

        @Override
        public void onFling(float startX, float startY, float velocityX, float velocityY) {
            flings.add(new float[]{startX, startY, velocityX, velocityY});
        }
    };

    /**
     * Takes x,y pairs, one per pointer, with pointer ids 0, 1 and so on. Down time is 0 and the
     * event time is the one given.
     */
    private static MotionEvent event(long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, time, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void pinchScalesAndDragFlings() {
        GestureDetector detector = GestureDetectorFactory.create(RuntimeEnvironment.getApplication(), listener);
        assertTrue(detector instanceof TwoFingerGestureDetector);

        detector.onTouchEvent(event(0, MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index 1 in the action bits marks the second finger, at 300,300, as the one
        // going down.
        detector.onTouchEvent(event(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 300, 300));
        detector.onTouchEvent(event(20, MotionEvent.ACTION_MOVE, 50, 50, 350, 350));
        // The pinch widens from 50–350 to 0–400 on each axis, a span ratio of 400 / 300 = 4/3,
        // with its focus at (0 + 400) / 2 = 200.
        detector.onTouchEvent(event(30, MotionEvent.ACTION_MOVE, 0, 0, 400, 400));
        assertTrue(detector.isInProgress());
        detector.onTouchEvent(event(40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                0, 0, 400, 400));
        detector.onTouchEvent(event(50, MotionEvent.ACTION_UP, 0, 0));
        float[] last = scales.get(scales.size() - 1);
        // The last scale callback holds the last step's factor, 4/3, not the whole pinch's 400 /
        // 200 = 2.
        assertEquals(4f / 3f, last[0], 0.01f);
        assertEquals(200f, last[1], 0.01f);

        // Clearing the lists keeps the pinch's callbacks out of the drag checks.
        drags.clear();
        flings.clear();
        detector.onTouchEvent(event(100, MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(event(110, MotionEvent.ACTION_MOVE, 200, 100));
        detector.onTouchEvent(event(120, MotionEvent.ACTION_MOVE, 300, 100));
        detector.onTouchEvent(event(130, MotionEvent.ACTION_UP, 400, 100));
        // Each of the two MOVE events yields one drag of 100 px along x; the UP yields the single
        // fling.
        assertEquals(2, drags.size());
        assertEquals(100f, drags.get(0)[0], 0f);
        assertEquals(1, flings.size());
        // A rightward drag is expected to give a negative x velocity, the sign the listener's
        // onFling receives.
        assertTrue(flings.get(0)[2] < 0);
    }
}
