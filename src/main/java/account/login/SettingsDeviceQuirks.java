/*
 * Classifies the device from Build model, manufacturer, brand, product and fingerprint into static
 * flags computed once at class initialization; a few are exposed through getters, and the
 * network-settings launcher uses them to choose a settings screen.
 */
package account.login;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Device model and manufacturer checks for the settings and permission-guide screens
 *
 */
public class SettingsDeviceQuirks {
    /**
     * Matching rules differ per flag: contains, startsWith or exact equals, and some fields
     * normalize case while others compare as is, so this one only matches the uppercase text
     * "HUAWEI G750-" anywhere in the model.
     */
    private static final boolean isHuaweiG750 = Build.MODEL.contains("HUAWEI G750-");
    private static final boolean isHuaweiG610 = Build.MODEL.contains("HUAWEI G610-");
    private static final boolean isHuawei = Build.MODEL.toUpperCase(Locale.US).contains("HUAWEI") || Build.MANUFACTURER.toUpperCase(Locale.US).contains("HUAWEI");
    private static final boolean isHtc = Build.MODEL.startsWith("HTC");
    private static final boolean isSamsungI9500 = Build.MODEL.contains("I9500");
    private static final boolean isIm_A850s = Build.MODEL.contains("IM-A850S");
    private static final boolean isM040 = Build.MODEL.contains("M040");

    private static final boolean isSamsung = Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");

    private static final boolean isMotorola = Build.MANUFACTURER.toLowerCase(Locale.US).contains("motorola");

    private static final boolean isSmG313hz = Build.MODEL.equals("SM-G313HZ");
    private static final boolean isSmG9250 = Build.MODEL.equals("SM-G9250");
    private static final boolean isXiaomi = Build.BRAND.toUpperCase(Locale.US).contains("XIAOMI");
    private static final boolean isHuaweiNxt = Build.MODEL.toUpperCase().contains("HUAWEI NXT-AL10")
            || Build.MODEL.toUpperCase().contains("HUAWEI NXT-CL00")
            || Build.MODEL.toUpperCase().contains("HUAWEI NXT-AL10")
            || Build.MODEL.toUpperCase().contains("HUAWEI NXT-AL10");
    private static final boolean isEva = Build.MODEL.toUpperCase().startsWith("EVA");
    private static final boolean isVivo = Build.MANUFACTURER.toLowerCase(Locale.US).contains("vivo");
    /**
     * manufacturer and brand are lowercased with Locale.US so comparisons against them do not
     * depend on the device locale.
     */
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
    private static final String brand = Build.BRAND.toLowerCase(Locale.US);
    private static final boolean isGtN7100 = Build.MODEL.equals("GT-N7100");
    /**
     * Reads isXiaomi, which is declared above and therefore already initialized; moving that field
     * below this line would make it read false.
     */
    private static final boolean isMix2 = Build.MODEL.equals("MIX 2") && isXiaomi;
    private static final boolean isNexus6 = Build.MODEL.equals("Nexus 6");
    private static final boolean isLenovoA6000 = Build.MODEL.equals("Lenovo A6000");
    private static final boolean isSmG532g = Build.MODEL.equals("SM-G532G");
    private static final boolean isXt1570 = Build.MODEL.contains("XT1570");
    private static final boolean isD2502 = Build.MODEL.contains("D2502");
    private static final boolean isOppo = Build.MODEL.toLowerCase(Locale.US).contains("oppo") || Build.MANUFACTURER.toLowerCase(Locale.US).contains("oppo");
    private static final boolean isMeizu = Build.MANUFACTURER.toLowerCase(Locale.US).contains("meizu");
    private static final boolean isQiku360 = Build.MANUFACTURER.toLowerCase().contains("qiku") || Build.MANUFACTURER.contains("360");
    private static final boolean isSony = Build.MANUFACTURER.toLowerCase().contains("sony");
    private static final boolean isKarbonn = Build.MANUFACTURER.toLowerCase().contains("karbonn");
    private static final boolean isInfocus = Build.MANUFACTURER.toLowerCase().contains("infocus");
    private static final boolean isLg = Build.MODEL.toLowerCase(Locale.US).contains("lg");

    /**
     * Public and mutable; it starts false and is set true only by the static block below, for
     * Samsung devices whose product or fingerprint matches one of the listed names.
     */
    public static boolean isSamsungSpecial = false;
    public static boolean isSamsungI9500() {
        return isSamsungI9500;
    }

    public static boolean isHuaweiG750() {
        return isHuaweiG750;
    }

    public static boolean isHtc() {
        return isHtc;
    }
    public static boolean isXiaomi() {
        return isXiaomi;
    }

    public static boolean isLenovoA6000() {
        return isLenovoA6000;
    }

    public static final boolean isVivo() {
        return isVivo;
    }

    static {
        if (isSamsung) {
            String product = Build.PRODUCT;
            String fingerprint = Build.FINGERPRINT;
            // With an empty PRODUCT the fingerprint is not checked either, so the flag stays
            // false.
            if (!TextUtils.isEmpty(product)) {
                String[] specialBrands = new String[] {
                        "young",
                        "vivalto",
                        "higgs",
                        "heat"
                };

                for (String specialBrand : specialBrands) {
                    // Example: on a Samsung device, PRODUCT "heatxx" or a fingerprint containing
                    // "vivalto" sets the flag; the loop stops at the first match.
                    if (product.startsWith(specialBrand) || (!TextUtils.isEmpty(fingerprint) && fingerprint.contains(specialBrand))) {
                        isSamsungSpecial = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * True for API 19 through 24, or on EMUI or MIUI at any level; referencing RomInfo here
     * triggers its static property lookups, which may spawn a getprop process.
     */
    private static final boolean isStandardSdk = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) ||
            RomInfo.isEmui() || RomInfo.isMiui();
}
