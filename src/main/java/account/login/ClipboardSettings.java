package account.login;

/**
 * Whether a copy to the clipboard shows the copy notice (EventMonitor.notifyClipboardCopy).
 */
public final class ClipboardSettings {

    private static final String KEY_ENABLED = "clipboard_notice_enabled";

    public static boolean isEnabled() {
        return AppPrefs.getBoolean(KEY_ENABLED, true);
    }

    private ClipboardSettings() {
    }
}
