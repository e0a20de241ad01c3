/*
 * Checks that starting the application under Robolectric stores that same Application instance in
 * AppContextHolder, so getContext returns it.
 */
package com.valtelio.launcher.app;

import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.login.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void applicationSetsTheHolder() {
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.getContext());
    }
}
