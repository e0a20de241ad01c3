package account.login;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ROM facts used by the per-ROM permission checks: the vendor, its ROM's major version and the
 * Huawei lock-screen display switch.
 */
public class RomUtils {

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    public static boolean isHuawei() {
        return manufacturer().contains("huawei") || manufacturer().contains("honor")
                || !TextUtils.isEmpty(SystemPropertyReader.getProperty("ro.build.version.emui", null));
    }

    public static boolean isXiaomi() {
        return manufacturer().contains("xiaomi")
                || !TextUtils.isEmpty(SystemPropertyReader.getProperty("ro.miui.ui.version.name", null));
    }

    /**
     * EMUI shows the "display on lock screen" switch from EMUI 8 on.
     */
    public static boolean isLockDisplaySupported() {
        return isHuawei() && getRomVersion() >= 8;
    }

    /**
     * Reads the ROM's show-when-locked app op for this app; false when it cannot be read.
     */
    public static boolean isLockDisplayEnabled() {
        return RomPermissions.isLockDisplayAllowed(AppContextHolder.getContext());
    }

    /**
     * ROMs with an auto-start manager that offers no way to read its switch, so only a grant
     * recorded earlier tells.
     */
    public static boolean needsAutoStartHistory() {
        String manufacturer = manufacturer();
        return isHuawei() || manufacturer.contains("oppo") || manufacturer.contains("vivo")
                || manufacturer.contains("meizu") || manufacturer.contains("letv");
    }

    /**
     * The major version of EMUI ("EmotionUI_9.1.0" gives 9) or MIUI ("V12" gives 12); 0 on other
     * ROMs.
     */
    public static int getRomVersion() {
        String version = null;
        if (isHuawei()) {
            version = SystemPropertyReader.getProperty("ro.build.version.emui", null);
        } else if (isXiaomi()) {
            version = SystemPropertyReader.getProperty("ro.miui.ui.version.name", null);
        }
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        Matcher m = Pattern.compile("(\\d+)").matcher(version);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
