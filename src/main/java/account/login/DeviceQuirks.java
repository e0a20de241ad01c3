package account.login;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceQuirks {

    /**
     * Locale.US keeps the case conversion independent of the device locale.
     */
    private static final boolean isHuawei = Build.MODEL.toUpperCase(Locale.US).contains("HUAWEI") ||
            Build.MANUFACTURER.toUpperCase(Locale.US).contains("HUAWEI");

    private static final boolean isHuaweiG750 = Build.MODEL.contains("HUAWEI G750-");
    private static final boolean isHuaweiG610 = Build.MODEL.contains("HUAWEI G610-");
    private static final boolean isHtc = Build.MODEL.startsWith("HTC");
    private static final boolean isI9500 = Build.MODEL.contains("I9500");
    private static final boolean isImA850s = Build.MODEL.contains("IM-A850S");
    private static final boolean isM040 = Build.MODEL.contains("M040");
    private static final boolean isSamsung =
            Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");
    private static final boolean isMotorola =
            Build.MANUFACTURER.toLowerCase(Locale.US).contains("motorola");
    private static final boolean isSmG313hz = Build.MODEL.equals("SM-G313HZ");
    private static final boolean isSmG9250 = Build.MODEL.equals("SM-G9250");
    private static final boolean isXiaomi =
            Build.BRAND.toUpperCase(Locale.US).contains("XIAOMI");
    private static final boolean isHuaweiNxt = Build.MODEL.toUpperCase().contains("HUAWEI NXT-AL10")
            || Build.MODEL.toUpperCase().contains("HUAWEI NXT-CL00")
            || Build.MODEL.toUpperCase().contains("HUAWEI NXT-AL10")
            || Build.MODEL.toUpperCase().contains("HUAWEI NXT-AL10");
    private static final boolean isEva = Build.MODEL.toUpperCase().startsWith("EVA");
    private static final boolean isVivo =
            Build.MANUFACTURER.toLowerCase(Locale.US).contains("vivo");
    private static final String manufacturerLower =
            Build.MANUFACTURER.toLowerCase(Locale.US);
    private static final String brandLower =
            Build.BRAND.toLowerCase(Locale.US);

    private static final boolean isGtN7100 = Build.MODEL.equals("GT-N7100");
    /**
     * Requires both the exact model name and a Xiaomi brand.
     */
    private static final boolean isMix2s = Build.MODEL.equals("MIX 2S") && isXiaomi;
    private static final boolean isNexus6 = Build.MODEL.equals("Nexus 6");
    private static final boolean isLenovoA6000 = Build.MODEL.equals("Lenovo A6000");
    private static final boolean isSmG532g = Build.MODEL.equals("SM-G532G");
    private static final boolean isXt1570 = Build.MODEL.contains("XT1570");
    private static final boolean isD2502 = Build.MODEL.contains("D2502");

    private static final boolean isOppo = Build.MODEL.toLowerCase(Locale.US).contains("oppo") ||
            Build.MANUFACTURER.toLowerCase(Locale.US).contains("oppo");

    private static final boolean isMeizu =
            Build.MANUFACTURER.toLowerCase(Locale.US).contains("meizu");

    /**
     * The "360" check is made on the raw manufacturer string; only "qiku" is lower-cased first.
     */
    private static final boolean isQiku360 =
            Build.MANUFACTURER.toLowerCase().contains("qiku") ||
                    Build.MANUFACTURER.contains("360");
    private static final boolean isSony =
            Build.MANUFACTURER.toLowerCase().contains("sony");

    private static final boolean isKarbonn =
            Build.MANUFACTURER.toLowerCase().contains("karbonn");

    private static final boolean isInfocus =
            Build.MANUFACTURER.toLowerCase().contains("infocus");

    /**
     * Matches "lg" anywhere in the lower-cased model, not only as a prefix.
     */
    private static final boolean isLg = Build.MODEL.toLowerCase(Locale.US).contains("lg");

    private static final boolean isOnePlusA6000 = Build.MODEL.toUpperCase().contains("ONEPLUS A6000");

    public static boolean isSpecialSamsung;

    static {
        // A Samsung device counts as special when its product starts with a listed name, or its
        // fingerprint contains one. An empty product never matches, whatever the fingerprint. For
        // example, the product "heatlte" matches.
        if (isSamsung) {
            String p = Build.PRODUCT;
            String f = Build.FINGERPRINT;
            isSpecialSamsung = false;
            String[] list = {"young", "vivalto", "higgs", "heat"};
            if (!TextUtils.isEmpty(p)) {
                for (String item : list) {
                    if (p.startsWith(item) || (!TextUtils.isEmpty(f) && f.contains(item))) {
                        isSpecialSamsung = true;
                        break;
                    }
                }
            }

        } else {
            isSpecialSamsung = false;
        }
    }

    /**
     * Initialized in textual order, after the static block above. Reading RomDetector here loads
     * that class and runs its property lookups. True for API 19 to 24 inclusive, or on EMUI or
     * MIUI.
     */
    private static final boolean supportsLegacyNotify =
            ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)) ||
                    RomDetector.isEmui() || RomDetector.isMiui();

    public static boolean isMotorolaDevice() {
        return isMotorola;
    }

}
