package com.valtelio.launcher.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.DialogFragmentNavigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import com.apusapps.genius.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Test
    public void theNewsDialogShowsTheWidgetAndClosesOnTap() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavHostFragment host = new NavHostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        NavController nav = host.getNavController();
        NavigatorProvider provider = nav.getNavigatorProvider();
        NavGraph graph = new NavGraph(provider.getNavigator(NavGraphNavigator.class));
        FragmentNavigator.Destination home = provider.getNavigator(FragmentNavigator.class).createDestination();
        home.setId(1);
        home.setClassName(Fragment.class.getName());
        DialogFragmentNavigator.Destination news = provider.getNavigator(DialogFragmentNavigator.class).createDestination();
        news.setId(2);
        news.setClassName(NewsFragment.class.getName());
        graph.addDestination(home);
        graph.addDestination(news);
        graph.setStartDestination(1);
        nav.setGraph(graph);

        nav.navigate(2);
        shadowOf(Looper.getMainLooper()).idle();
        NewsFragment fragment = (NewsFragment) host.getChildFragmentManager().getFragments().get(1);
        assertNotNull(fragment.requireView().findViewById(R.id.news_container));

        fragment.requireView().findViewById(R.id.news_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, nav.getCurrentDestination().getId());
    }
}
