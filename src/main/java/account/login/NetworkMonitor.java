package account.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity between start and stop and tells its listeners when the device connects,
 * disconnects or moves to another network type.
 */
public class NetworkMonitor {
    private final Context context;
    private StateListener stateListener;
    private NetworkListener networkListener;
    private boolean started;
    private boolean connected;
    private int networkType = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setNetworkListener(NetworkListener listener) {
        this.networkListener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        NetworkInfo info = activeNetwork();
        connected = info != null && info.isConnected();
        networkType = connected ? info.getType() : -1;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        context.unregisterReceiver(receiver);
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private void update() {
        NetworkInfo info = activeNetwork();
        boolean nowConnected = info != null && info.isConnected();
        int nowType = nowConnected ? info.getType() : -1;
        boolean wasConnected = connected;
        int oldType = networkType;
        connected = nowConnected;
        networkType = nowType;
        if (nowConnected != wasConnected) {
            if (stateListener != null) {
                if (nowConnected) {
                    stateListener.onConnected();
                } else {
                    stateListener.onDisconnected();
                }
            }
            if (networkListener != null) {
                networkListener.onStateChanged(nowConnected);
                if (nowConnected) {
                    networkListener.onRefresh();
                }
            }
        } else if (nowConnected && nowType != oldType && stateListener != null) {
            stateListener.onChanged();
        }
    }

    public interface StateListener {
        void onConnected();

        void onDisconnected();

        void onChanged();
    }

    public interface NetworkListener {
        void onStateChanged(boolean connected);

        void onRefresh();
    }
}
