/*
 * Checks which connectivity hooks NetworkWatchFragment calls as the active network changes. A
 * subclass records each hook name in order. setNetwork swaps the active network in the
 * ConnectivityManager shadow, broadcasts CONNECTIVITY_ACTION and runs the main looper so the
 * fragment's receiver handles it. Hooks must fire while the host activity is started and must stop
 * once it is paused and stopped.
 */
package com.valtelio.common.basic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkWatchFragmentTest {

    public static class WatchFragment extends NetworkWatchFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // A bare FrameLayout is enough, because only the network hooks are under test.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onNetworkConnected() {
            calls.add("connected");
        }

        @Override
        public void onNetworkDisconnected() {
            calls.add("disconnected");
        }

        @Override
        public void onNetworkChanged() {
            calls.add("changed");
        }

        @Override
        public void onNetworkStateChanged(boolean connected) {
            calls.add("state " + connected);
        }

        @Override
        public void onNetworkRefresh() {
            calls.add("refresh");
        }
    }

    /**
     * The NetworkInfo state follows the detailed state: CONNECTED maps to connected and anything
     * else maps to disconnected.
     */
    private static void setNetwork(NetworkInfo.DetailedState state, int type) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, type, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED
                        : NetworkInfo.State.DISCONNECTED));
        // The broadcast is queued, and idling the main looper delivers it before setNetwork
        // returns.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hooksFollowConnectivity() {
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        WatchFragment fragment = new WatchFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        setNetwork(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI);
        setNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI);
        setNetwork(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE);
        // A disconnect gives disconnected then state false. Reconnecting on Wi-Fi gives connected
        // then state true. Switching the connected network to mobile gives refresh then changed,
        // with no new connected or state call.
        assertEquals("[disconnected, state false, connected, state true, refresh, changed]",
                fragment.calls.toString());

        // After pause and stop, the disconnect must add nothing, so the count stays at the six
        // calls above.
        controller.pause().stop();
        setNetwork(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE);
        assertEquals(6, fragment.calls.size());
    }
}
