package account.login;

import android.text.TextUtils;

import java.util.Locale;

public class RomDetector {

    private static boolean hasEmui;
    private static String emuiVersion;
    private static final boolean isEmotionUi401;
    private static boolean hasMiui;
    private static String miuiVersion;
    private static boolean isMiuiV10Plus;
    private static boolean hasVivo;
    private static boolean isVivoOs25;
    private static boolean isVivoOs40;
    private static boolean isVivoOs30;
    private static final boolean isFlyme;

    static {
        String emuiV = SystemPropertyReader.getProperty("ro.build.version.emui",
                null);
        if (!TextUtils.isEmpty(emuiV)) {
            hasEmui = true;
            emuiVersion = emuiV;
        } else {
            hasEmui = false;
            emuiVersion = null;
        }

        // Case-insensitive substring match on the EMUI version property.
        isEmotionUi401 =
                !TextUtils.isEmpty(emuiV) &&
                        emuiV.toLowerCase(Locale.US).contains("emotionui_4.0.1");

        String miuiV = SystemPropertyReader.getProperty("ro.miui.ui.version.name",
                null);
        if (!TextUtils.isEmpty(miuiV)) {
            hasMiui = true;
            miuiVersion = miuiV;

            // Only forms like "V12" set isMiuiV10Plus: "V12" splits into "" and "12", giving 12,
            // which is true. "V9" gives false, and any other form leaves it false.
            if (!TextUtils.isEmpty(miuiV) && miuiV.matches("[Vv]\\d+" + "")) {
                try {
                    int version = Integer.parseInt(miuiV.split("[Vv]")[1]);
                    isMiuiV10Plus = version >= 10;
                } catch (Exception ignored) {

                }
            }
        } else {
            hasMiui = false;
            miuiVersion = null;
        }

        String vivoId = SystemPropertyReader.getProperty("ro.vivo.os.build.display.id", null);
        if (!TextUtils.isEmpty(vivoId)) {
            vivoId = vivoId.toLowerCase();
            hasVivo = true;
            isVivoOs25 = vivoId.contains("funtouch os_2.5");
            isVivoOs30 = vivoId.contains("funtouch os_3.0");
            isVivoOs40 = vivoId.contains("funtouch os_4.0");
        } else {
            hasVivo = false;
            isVivoOs25 = false;
            isVivoOs30 = false;
            isVivoOs40 = false;
        }

        String buildDisplayId = SystemPropertyReader.getProperty("ro.build.display.id", null);
        // True when the display id contains "flyme" in any case.
        isFlyme = !TextUtils.isEmpty(buildDisplayId) &&
                buildDisplayId.toLowerCase(Locale.US).contains("flyme");
    }

    public static boolean isEmui() {
        return hasEmui;
    }

    public static boolean isMiui() {
        return hasMiui;
    }
}
