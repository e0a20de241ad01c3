package account.login;

/**
 * The system events EventMonitor can listen to. Each type names the platform broadcasts or
 * callbacks it covers (see EventMonitor).
 */
public final class MonitorEvents {

    public enum EventType {
        WIFI_RECEIVER,
        NETWORK_STATE_CHANGE,
        PACKAGE_RECEIVER,
        SCREEN_STATE_CHANGE,
        BATTERY_RECEIVER,
        ALARM_RECEIVER,
        CALENDAR_RECEIVER,
        PHONE_STATE_CHANGE,
        NOTIFICATION_STATE_CHANGE,
        PHONE_SIGNAL_STATE_CHANGE,
        FLASH_LIGHT_STATE_CHANGE,
        RECORD_STATE_CHANGE,
        CAMERA_STATE_CHANGE,
        NET_RECEIVER_CHANGE,
        HEADSET_STATE_CHANGE,
        BLUETOOTH_STATE_CHANGE,
        NFC_STATE_CHANGE,
        HOTSPOT_STATE_CHANGE,
        AIRPLANE_STATE_CHANGE,
        VPN_STATE_CHANGE
    }

    private MonitorEvents() {
    }
}
