/*
 * Fragment base that builds a NetworkMonitor for each created view and runs it from onStart until
 * onStop. Two adapter listeners hold the fragment through weak references and forward monitor
 * callbacks to five no-op hooks that subclasses override. Because the references are weak, the
 * monitor does not keep the fragment reachable. Events that arrive after the fragment has been
 * collected are dropped.
 */
package com.valtelio.common.basic;

import account.login.NetworkMonitor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public class NetworkWatchFragment extends BaseFragment {
    /**
     * Null until the first onViewCreated. Each new view replaces it with a fresh monitor.
     */
    private NetworkMonitor networkMonitor;

    /**
     * Forwards onStateChanged and onRefresh to onNetworkStateChanged and onNetworkRefresh.
     */
    private static final class WeakNetworkListener implements NetworkMonitor.NetworkListener {
        private final WeakReference<NetworkWatchFragment> fragmentRef;

        public WeakNetworkListener(NetworkWatchFragment fragment) {
            Intrinsics.checkParameterIsNotNull(fragment, "fragment");
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStateChanged(boolean z) {
            // get() returns null once the fragment has been collected, and the event is then
            // ignored.
            NetworkWatchFragment networkWatchFragment = this.fragmentRef.get();
            if (networkWatchFragment != null) {
                // Always passes, because the value was just checked for null.
                Intrinsics.checkExpressionValueIsNotNull(networkWatchFragment, "weakReference.get() ?: return");
                networkWatchFragment.onNetworkStateChanged(z);
            }
        }

        @Override
        public void onRefresh() {
            NetworkWatchFragment networkWatchFragment = this.fragmentRef.get();
            if (networkWatchFragment != null) {
                Intrinsics.checkExpressionValueIsNotNull(networkWatchFragment, "weakReference.get() ?: return");
                networkWatchFragment.onNetworkRefresh();
            }
        }
    }

    /**
     * Forwards onConnected, onDisconnected and onChanged to the matching onNetwork hooks.
     */
    private static final class WeakStateListener implements NetworkMonitor.StateListener {
        private final WeakReference<NetworkWatchFragment> fragmentRef;

        public WeakStateListener(NetworkWatchFragment fragment) {
            Intrinsics.checkParameterIsNotNull(fragment, "fragment");
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onConnected() {
            NetworkWatchFragment networkWatchFragment = this.fragmentRef.get();
            if (networkWatchFragment != null) {
                Intrinsics.checkExpressionValueIsNotNull(networkWatchFragment, "weakReference.get() ?: return");
                networkWatchFragment.onNetworkConnected();
            }
        }

        @Override
        public void onDisconnected() {
            NetworkWatchFragment networkWatchFragment = this.fragmentRef.get();
            if (networkWatchFragment != null) {
                Intrinsics.checkExpressionValueIsNotNull(networkWatchFragment, "weakReference.get() ?: return");
                networkWatchFragment.onNetworkDisconnected();
            }
        }

        @Override
        public void onChanged() {
            NetworkWatchFragment networkWatchFragment = this.fragmentRef.get();
            if (networkWatchFragment != null) {
                Intrinsics.checkExpressionValueIsNotNull(networkWatchFragment, "weakReference.get() ?: return");
                networkWatchFragment.onNetworkChanged();
            }
        }
    }

    /**
     * Empty hooks for subclasses. Each one runs only while the fragment is still reachable through
     * a listener's weak reference.
     */
    public void onNetworkChanged() {
    }

    public void onNetworkConnected() {
    }

    public void onNetworkDisconnected() {
    }

    public void onNetworkRefresh() {
    }

    public void onNetworkStateChanged(boolean z) {
    }

    @Override
    public void onDestroyView() {
        // BaseFragment.onDestroyView has already cleared the cache, so the second clear finds an
        // empty map and changes nothing.
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null when onStart comes before any view has been created, and then nothing starts.
        NetworkMonitor monitor = this.networkMonitor;
        if (monitor != null) {
            monitor.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        NetworkMonitor monitor = this.networkMonitor;
        if (monitor != null) {
            monitor.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Throws if view is null, before any setup happens.
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "it.context");
        // Built from the view's context, which is a new monitor for each view.
        this.networkMonitor = new NetworkMonitor(context);
        NetworkMonitor monitor = this.networkMonitor;
        // The field was assigned just above, so this branch never throws.
        if (monitor == null) {
            Intrinsics.throwNpe();
        }
        // The listener is weak, so the monitor does not keep this fragment alive.
        monitor.setStateListener(new WeakStateListener(this));
        NetworkMonitor checkedMonitor = this.networkMonitor;
        if (checkedMonitor == null) {
            Intrinsics.throwNpe();
        }
        checkedMonitor.setNetworkListener(new WeakNetworkListener(this));
    }
}
