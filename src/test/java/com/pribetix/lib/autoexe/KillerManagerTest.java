package com.pribetix.lib.autoexe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KillerManagerTest {

    @Test
    public void aQueuedStopRunsTheCleanerOnTheKillerThread() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<String> thread = new AtomicReference<>();
        KillerManager manager = KillerManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setCleaner(() -> {
            thread.set(Thread.currentThread().getName());
            ran.countDown();
        });

        manager.requestStop();

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("KillerThread", thread.get());
    }
}
