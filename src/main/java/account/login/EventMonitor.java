package account.login;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.camera2.CameraManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.apusapps.genius.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * System-event hub: listens to the platform broadcasts and callbacks behind each
 * MonitorEvents.EventType that was registered and calls the matching EventCallback method.
 * Notification events are fed in by NotificationService, VPN and (below N) record state are polled
 * by their user through isVpnActive / canRecordAudio.
 */
public final class EventMonitor {

    private static final String[] ALARM_ACTIONS = {
            "com.android.deskclock.ALARM_ALERT",
            "com.android.alarmclock.ALARM_ALERT",
            "com.google.android.deskclock.ALARM_ALERT",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT",
            "com.htc.android.worldclock.ALARM_ALERT",
            "com.sonyericsson.alarm.ALARM_ALERT",
            "com.lge.clock.alarmclock.ALARM_ALERT",
            "com.oppo.alarmclock.alarmclock.ALARM_ALERT"
    };
    private static final String ACTION_HOTSPOT_STATE = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static final String ACTION_NFC_STATE = "android.nfc.action.ADAPTER_STATE_CHANGED";
    private static final String ACTION_BT_HEADSET_STATE = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
    private static final String ACTION_BT_A2DP_STATE = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
    private static final int HOTSPOT_ENABLED = 13;
    private static final int HOTSPOT_DISABLED = 11;
    private static final int NFC_ON = 3;
    private static final int NFC_OFF = 1;

    private static volatile EventMonitor instance;

    private final Map<MonitorEvents.EventType, EventCallback> callbacks = new EnumMap<>(MonitorEvents.EventType.class);
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<Runnable> unregisters = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private String lastCallState = TelephonyManager.EXTRA_STATE_IDLE;

    public static EventMonitor getInstance() {
        if (instance == null) {
            synchronized (EventMonitor.class) {
                if (instance == null) {
                    instance = new EventMonitor();
                }
            }
        }
        return instance;
    }

    private EventMonitor() {
    }

    /**
     * Collects event types and the callback that gets them, then registers both.
     */
    public static final class Builder {
        private final Context context;
        private final Set<MonitorEvents.EventType> types = new LinkedHashSet<>();
        private EventCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addEvent(MonitorEvents.EventType type) {
            types.add(type);
            return this;
        }

        public Builder addCallback(EventCallback callback) {
            this.callback = callback;
            return this;
        }

        public void register() {
            getInstance().register(context, types, callback);
        }
    }

    /**
     * The callback registered for a type; a no-op one when the type was not registered.
     */
    public synchronized EventCallback getCallback(MonitorEvents.EventType type) {
        EventCallback callback = callbacks.get(type);
        return callback != null ? callback : new EventCallback();
    }

    private synchronized void register(Context context, Set<MonitorEvents.EventType> types, EventCallback callback) {
        appContext = context.getApplicationContext();
        boolean first = callbacks.isEmpty();
        for (MonitorEvents.EventType type : types) {
            boolean listening = callbacks.containsKey(type);
            callbacks.put(type, callback);
            if (!listening) {
                listen(type);
            }
        }
        if (first && !callbacks.isEmpty()) {
            listenClipboard();
        }
    }

    public synchronized void unregisterAll(Context context) {
        for (BroadcastReceiver receiver : receivers) {
            try {
                appContext.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
        receivers.clear();
        for (Runnable unregister : unregisters) {
            try {
                unregister.run();
            } catch (Exception ignored) {
            }
        }
        unregisters.clear();
        callbacks.clear();
    }

    /**
     * Shows the copy notice for text just copied to the clipboard.
     */
    public void notifyClipboardCopy(Context context, String text) {
        mainHandler.post(() -> Toast.makeText(context.getApplicationContext(),
                context.getString(R.string.clipboard_copied, text), Toast.LENGTH_SHORT).show());
    }

    /**
     * Whether the microphone can be opened now, i.e. no other app is recording.
     */
    public boolean canRecordAudio(Context context) {
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (Exception e) {
            return true;
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (Exception ignored) {
                }
                record.release();
            }
        }
    }

    /**
     * Whether a VPN carries the active network.
     */
    public boolean isVpnActive() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return info != null && info.isConnected();
    }

    private void listen(MonitorEvents.EventType type) {
        switch (type) {
            case WIFI_RECEIVER:
                receive(type, (cb, intent) -> {
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    cb.onWifiStateCodeChanged(state);
                    if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                        cb.onWifiStateChanged(state == WifiManager.WIFI_STATE_ENABLED);
                    }
                }, WifiManager.WIFI_STATE_CHANGED_ACTION);
                break;
            case NETWORK_STATE_CHANGE:
                receive(type, (cb, intent) -> {
                    NetworkInfo info = activeNetwork();
                    if (info == null || !info.isConnected()) {
                        cb.onNetworkLost();
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        cb.onWifiConnected();
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        cb.onMobileConnected();
                    }
                }, ConnectivityManager.CONNECTIVITY_ACTION);
                break;
            case NET_RECEIVER_CHANGE:
                receive(type, (cb, intent) -> {
                    NetworkInfo info = activeNetwork();
                    boolean connected = info != null && info.isConnected();
                    cb.onConnectivityChanged(connected);
                    cb.onConnectionTypeChanged(connected && info.getType() == ConnectivityManager.TYPE_WIFI,
                            connected && info.getType() == ConnectivityManager.TYPE_MOBILE);
                }, ConnectivityManager.CONNECTIVITY_ACTION);
                break;
            case PACKAGE_RECEIVER: {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addDataScheme("package");
                receive(type, (cb, intent) -> {
                    // An update sends REMOVED and ADDED with EXTRA_REPLACING before REPLACED.
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    String action = intent.getAction();
                    if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                        cb.onPackageReplaced();
                    } else if (!replacing && Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        cb.onPackageAdded();
                    } else if (!replacing && Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        cb.onPackageRemoved();
                    }
                }, filter);
                break;
            }
            case SCREEN_STATE_CHANGE:
                receive(type, (cb, intent) -> {
                    String action = intent.getAction();
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        cb.onScreenOn();
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        cb.onScreenOff();
                    } else {
                        cb.onUserPresent();
                    }
                }, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT);
                break;
            case BATTERY_RECEIVER:
                receive(type, (cb, intent) -> {
                    String action = intent.getAction();
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        int level = intent.getIntExtra("level", -1);
                        int scale = intent.getIntExtra("scale", 100);
                        if (level >= 0 && scale > 0) {
                            cb.onBatteryLevelChanged(level * 100 / scale);
                        }
                    } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                        cb.onBatteryLow();
                    } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
                        cb.onBatteryOkay();
                    } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                        cb.onPowerConnected();
                    } else {
                        cb.onPowerDisconnected();
                    }
                }, Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_BATTERY_LOW, Intent.ACTION_BATTERY_OKAY,
                        Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED);
                break;
            case ALARM_RECEIVER:
                receive(type, (cb, intent) -> cb.onAlarmTriggered(System.currentTimeMillis()), ALARM_ACTIONS);
                break;
            case CALENDAR_RECEIVER: {
                IntentFilter filter = new IntentFilter(CalendarContract.ACTION_EVENT_REMINDER);
                filter.addDataScheme("content");
                filter.addDataAuthority(CalendarContract.AUTHORITY, null);
                receive(type, (cb, intent) -> {
                    CalendarEvent event = findCalendarEvent(intent.getData());
                    if (event != null) {
                        cb.onCalendarReminder(event);
                    }
                }, filter);
                break;
            }
            case PHONE_STATE_CHANGE:
                receive(type, (cb, intent) -> {
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                        cb.onCallRinging();
                    } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                        cb.onCallOffhook();
                    } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                            && !TelephonyManager.EXTRA_STATE_IDLE.equals(lastCallState)) {
                        cb.onCallEnded();
                    }
                    if (state != null) {
                        lastCallState = state;
                    }
                }, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                break;
            case PHONE_SIGNAL_STATE_CHANGE:
                listenSignal();
                break;
            case FLASH_LIGHT_STATE_CHANGE:
                listenTorch();
                break;
            case RECORD_STATE_CHANGE:
                listenRecording();
                break;
            case CAMERA_STATE_CHANGE:
                listenCamera();
                break;
            case HEADSET_STATE_CHANGE:
                receive(type, (cb, intent) -> {
                    if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                        cb.onHeadsetStateChanged(intent.getIntExtra("state", 0) == 1);
                    } else {
                        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                        if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED) {
                            cb.onBluetoothHeadsetChanged(state == BluetoothProfile.STATE_CONNECTED);
                        }
                    }
                }, AudioManager.ACTION_HEADSET_PLUG, ACTION_BT_HEADSET_STATE, ACTION_BT_A2DP_STATE);
                break;
            case BLUETOOTH_STATE_CHANGE:
                receive(type, (cb, intent) -> {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        cb.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                    }
                }, BluetoothAdapter.ACTION_STATE_CHANGED);
                break;
            case NFC_STATE_CHANGE:
                receive(type, (cb, intent) -> {
                    int state = intent.getIntExtra("android.nfc.extra.ADAPTER_STATE", 0);
                    if (state == NFC_ON || state == NFC_OFF) {
                        cb.onNfcStateChanged(state == NFC_ON);
                    }
                }, ACTION_NFC_STATE);
                break;
            case HOTSPOT_STATE_CHANGE:
                receive(type, (cb, intent) -> {
                    int state = intent.getIntExtra("wifi_state", 0);
                    if (state == HOTSPOT_ENABLED || state == HOTSPOT_DISABLED) {
                        cb.onHotspotStateChanged(state == HOTSPOT_ENABLED);
                    }
                }, ACTION_HOTSPOT_STATE);
                break;
            case AIRPLANE_STATE_CHANGE:
                receive(type, (cb, intent) -> cb.onAirplaneModeChanged(intent.getBooleanExtra("state", false)),
                        Intent.ACTION_AIRPLANE_MODE_CHANGED);
                break;
            default:
                // NOTIFICATION_STATE_CHANGE is fed by NotificationService, VPN_STATE_CHANGE is polled.
                break;
        }
    }

    private interface Dispatch {
        void on(EventCallback callback, Intent intent);
    }

    private void receive(MonitorEvents.EventType type, Dispatch dispatch, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        receive(type, dispatch, filter);
    }

    private void receive(MonitorEvents.EventType type, Dispatch dispatch, IntentFilter filter) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Sticky broadcasts replay the last state on registration; only the battery level is
                // wanted from them.
                if (isInitialStickyBroadcast() && !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    return;
                }
                dispatch.on(getCallback(type), intent);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        receivers.add(receiver);
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    // The reminder's data is content://com.android.calendar/<alarmTime>; the alert row of that time
    // names the event.
    private CalendarEvent findCalendarEvent(Uri data) {
        if (data == null || data.getLastPathSegment() == null) {
            return null;
        }
        String[] projection = {CalendarContract.CalendarAlerts.EVENT_ID, CalendarContract.CalendarAlerts.TITLE,
                CalendarContract.CalendarAlerts.BEGIN};
        try (Cursor cursor = appContext.getContentResolver().query(CalendarContract.CalendarAlerts.CONTENT_URI, projection,
                CalendarContract.CalendarAlerts.ALARM_TIME + "=?", new String[]{data.getLastPathSegment()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new CalendarEvent(cursor.getInt(0), cursor.getString(1), cursor.getLong(2));
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private void listenSignal() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                int level = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? signalStrength.getLevel() : 0;
                EventCallback cb = getCallback(MonitorEvents.EventType.PHONE_SIGNAL_STATE_CHANGE);
                cb.onSignalStrengthChanged(SignalEvents.Strength.of(level), level);
                cb.onSignalLevelChanged(level);
            }
        };
        try {
            tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            unregisters.add(() -> tm.listen(listener, PhoneStateListener.LISTEN_NONE));
        } catch (Exception ignored) {
        }
    }

    private void listenTorch() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        CameraManager cm = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        if (cm == null) {
            return;
        }
        CameraManager.TorchCallback torch = new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                getCallback(MonitorEvents.EventType.FLASH_LIGHT_STATE_CHANGE).onTorchModeChanged(cameraId, enabled);
            }
        };
        cm.registerTorchCallback(torch, mainHandler);
        unregisters.add(() -> cm.unregisterTorchCallback(torch));
    }

    private void listenCamera() {
        CameraManager cm = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        if (cm == null) {
            return;
        }
        CameraManager.AvailabilityCallback availability = new CameraManager.AvailabilityCallback() {
            @Override
            public void onCameraAvailable(String cameraId) {
                getCallback(MonitorEvents.EventType.CAMERA_STATE_CHANGE).onCameraInUseChanged(false);
            }

            @Override
            public void onCameraUnavailable(String cameraId) {
                getCallback(MonitorEvents.EventType.CAMERA_STATE_CHANGE).onCameraInUseChanged(true);
            }
        };
        cm.registerAvailabilityCallback(availability, mainHandler);
        unregisters.add(() -> cm.unregisterAvailabilityCallback(availability));
    }

    // From N the platform reports recordings; below it the record state is polled (canRecordAudio).
    private void listenRecording() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        AudioManager.AudioRecordingCallback recording = new AudioManager.AudioRecordingCallback() {
            @Override
            public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
                getCallback(MonitorEvents.EventType.RECORD_STATE_CHANGE).onRecordingChanged(!configs.isEmpty());
            }
        };
        am.registerAudioRecordingCallback(recording, mainHandler);
        unregisters.add(() -> am.unregisterAudioRecordingCallback(recording));
    }

    private void listenClipboard() {
        ClipboardManager cm = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        ClipboardManager.OnPrimaryClipChangedListener listener = () -> {
            ClipData clip = cm.getPrimaryClip();
            CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
            if (text != null) {
                Set<EventCallback> targets;
                synchronized (this) {
                    targets = new LinkedHashSet<>(callbacks.values());
                }
                for (EventCallback cb : targets) {
                    cb.onClipboardChanged(text.toString());
                }
            }
        };
        cm.addPrimaryClipChangedListener(listener);
        unregisters.add(() -> cm.removePrimaryClipChangedListener(listener));
    }

    /**
     * Receives the events of the types it was registered for; every method does nothing unless
     * overridden.
     */
    public static class EventCallback {
        /** NETWORK_STATE_CHANGE: no network is connected any more. */
        public void onNetworkLost() {
        }

        /** NETWORK_STATE_CHANGE: the active network is Wi-Fi. */
        public void onWifiConnected() {
        }

        /** NETWORK_STATE_CHANGE: the active network is mobile data. */
        public void onMobileConnected() {
        }

        /** WIFI_RECEIVER: the raw WifiManager.WIFI_STATE_* code. */
        public void onWifiStateCodeChanged(int state) {
        }

        /** WIFI_RECEIVER: Wi-Fi switched on or off. */
        public void onWifiStateChanged(boolean enabled) {
        }

        /** NET_RECEIVER_CHANGE: any network connected or not. */
        public void onConnectivityChanged(boolean connected) {
        }

        /** NET_RECEIVER_CHANGE: Wi-Fi connected, mobile connected. */
        public void onConnectionTypeChanged(boolean wifi, boolean mobile) {
        }

        /** ALARM_RECEIVER: an alarm clock went off at the given time. */
        public void onAlarmTriggered(long triggerAtMillis) {
        }

        /** BATTERY_RECEIVER. */
        public void onBatteryLow() {
        }

        /** BATTERY_RECEIVER. */
        public void onBatteryOkay() {
        }

        /** BATTERY_RECEIVER. */
        public void onPowerConnected() {
        }

        /** BATTERY_RECEIVER. */
        public void onPowerDisconnected() {
        }

        /** BATTERY_RECEIVER: level in percent. */
        public void onBatteryLevelChanged(int level) {
        }

        /** SCREEN_STATE_CHANGE. */
        public void onScreenOn() {
        }

        /** SCREEN_STATE_CHANGE. */
        public void onScreenOff() {
        }

        /** SCREEN_STATE_CHANGE: the device was unlocked. */
        public void onUserPresent() {
        }

        /** PACKAGE_RECEIVER: an app was installed. */
        public void onPackageAdded() {
        }

        /** PACKAGE_RECEIVER: an app was updated. */
        public void onPackageReplaced() {
        }

        /** PACKAGE_RECEIVER: an app was uninstalled. */
        public void onPackageRemoved() {
        }

        /** CALENDAR_RECEIVER: a calendar event's reminder fired. */
        public void onCalendarReminder(CalendarEvent event) {
        }

        /** PHONE_STATE_CHANGE. */
        public void onCallRinging() {
        }

        /** PHONE_STATE_CHANGE. */
        public void onCallOffhook() {
        }

        /** PHONE_STATE_CHANGE: back to idle after a call. */
        public void onCallEnded() {
        }

        /** NOTIFICATION_STATE_CHANGE. */
        public void onNotificationPosted(StatusBarNotification sbn) {
        }

        /** NOTIFICATION_STATE_CHANGE. */
        public void onNotificationRemoved(StatusBarNotification sbn) {
        }

        /** PHONE_SIGNAL_STATE_CHANGE. */
        public void onSignalStrengthChanged(SignalEvents.Strength signalStrength, int signalLevel) {
        }

        /** PHONE_SIGNAL_STATE_CHANGE: signal bars 0..4. */
        public void onSignalLevelChanged(int level) {
        }

        /** FLASH_LIGHT_STATE_CHANGE: camera id, torch on. */
        public void onTorchModeChanged(String cameraId, boolean enabled) {
        }

        /** RECORD_STATE_CHANGE: an app is recording audio. */
        public void onRecordingChanged(boolean recording) {
        }

        /** CAMERA_STATE_CHANGE: a camera is in use. */
        public void onCameraInUseChanged(boolean inUse) {
        }

        /** HEADSET_STATE_CHANGE: a wired headset was plugged in or out. */
        public void onHeadsetStateChanged(boolean plugged) {
        }

        /** HEADSET_STATE_CHANGE: a Bluetooth headset connected or disconnected. */
        public void onBluetoothHeadsetChanged(boolean active) {
        }

        /** BLUETOOTH_STATE_CHANGE: Bluetooth switched on or off. */
        public void onBluetoothStateChanged(boolean active) {
        }

        /** NFC_STATE_CHANGE. */
        public void onNfcStateChanged(boolean active) {
        }

        /** HOTSPOT_STATE_CHANGE. */
        public void onHotspotStateChanged(boolean active) {
        }

        /** AIRPLANE_STATE_CHANGE. */
        public void onAirplaneModeChanged(boolean enabled) {
        }

        /** VPN_STATE_CHANGE (polled by the user through isVpnActive). */
        public void onVpnStateChanged(boolean active) {
        }

        /** The primary clip changed to this text. */
        public void onClipboardChanged(String text) {
        }

        /** Not raised by the monitor; a hook for its users. */
        public void onStateWithMessage(boolean merge, String message) {
        }
    }
}
