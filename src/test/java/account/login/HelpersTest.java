/*
 * Exercises three kinds of small helper: a Parcelable that holds a component and extras, written
 * and read back through a Parcel; an event logger whose calls land in the analytics module's
 * recorded events; and a shared worker looper that must differ from the main one. The last test
 * also checks that SharedInstance returns the same object on repeated calls.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void componentBundleCrossesParcel() {
        ComponentBundle bundle = new ComponentBundle();
        bundle.component = new ComponentName("com.example", "com.example.Main");
        bundle.extras = new Bundle();
        bundle.extras.putString("k", "v");

        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // The read must start from position zero, otherwise CREATOR would begin at the end of the
        // written data.
        parcel.setDataPosition(0);
        ComponentBundle copy = ComponentBundle.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy is built, because createFromParcel reads from
        // it.
        parcel.recycle();

        assertEquals(bundle.component, copy.component);
        assertEquals("v", copy.extras.getString("k"));
    }

    @Test
    public void eventLoggerForwardsToAnalytics() {
        Bundle data = new Bundle();
        data.putString("from", "test");
        new EventLogger("share").onEvent(67240565, data);

        List<org.alex.analytics.a.Event> events = org.alex.analytics.a.events();
        // Taking the last recorded event keeps the check independent of events logged earlier in
        // the run.
        org.alex.analytics.a.Event last = events.get(events.size() - 1);
        assertEquals(67240565, last.eventId);
        assertEquals("test", last.params.getString("from"));
    }

    @Test
    public void workerLooperRunsOffTheMainThread() throws Exception {
        Looper looper = WorkerThread.getLooper();
        // Two calls return the same looper, so the worker thread is created once and reused.
        assertSame(looper, WorkerThread.getLooper());
        assertNotSame(Looper.getMainLooper(), looper);
        // The test body runs on the main thread, which gives meaning to the false result expected
        // from the posted runnable.
        assertTrue(ThreadUtils.isMainThread());

        final BlockingQueue<Boolean> onMain = new ArrayBlockingQueue<>(1);
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                onMain.add(ThreadUtils.isMainThread());
            }
        });
        // poll waits up to 5 seconds for the runnable. A timeout yields null, which fails the test
        // when unboxed.
        assertFalse(onMain.poll(5, TimeUnit.SECONDS));
        assertSame(SharedInstance.getInstance(), SharedInstance.getInstance());
    }
}
