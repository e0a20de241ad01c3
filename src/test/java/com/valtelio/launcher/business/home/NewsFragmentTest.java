/*
 * Boots the real MainActivity against the stub server, sends its NavController to the news
 * destination, and finds the shown NewsFragment among the nav host's child fragments. It checks
 * that the fragment's view holds the news container, then taps close and expects the controller to
 * be back on the home destination.
 */
package com.valtelio.launcher.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.apusapps.genius.R;
import com.valtelio.launcher.business.MainActivity;
import com.valtelio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.login.GlobalProp;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Test
    public void theNewsDialogShowsTheWidgetAndClosesOnTap() throws Exception {
        // The base URL is set before the activity is built, so any request made once it starts
        // goes to the stub server.
        GlobalProp.setBaseUrl(StubServer.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        NavController nav = host.getNavController();

        nav.navigate(R.id.NewsFragment);
        // Navigation commits its fragment transaction on the main looper, so the looper is drained
        // before the nav host's children are searched.
        shadowOf(Looper.getMainLooper()).idle();
        NewsFragment news = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                news = (NewsFragment) f;
            }
        }
        assertNotNull(news.requireView().findViewById(R.id.news_container));

        news.requireView().findViewById(R.id.news_close).performClick();
        // The close tap also navigates through the looper, so it is drained again before the
        // current destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.HomeFragment, nav.getCurrentDestination().getId());
    }
}
