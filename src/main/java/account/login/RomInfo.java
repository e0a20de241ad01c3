/*
 * Detects the vendor Android skin once, at class initialization, by reading system properties
 * through SystemPropertyUtils with a null default and caching the results in static fields; only
 * the EMUI and MIUI flags are exposed.
 */
package account.login;

import android.text.TextUtils;

import java.util.Locale;

/**
 * rom info
 */

public class RomInfo {

    private static boolean isEmui;
    private static String emuiVersion;
    private static final boolean isEmotionUi;

    private static boolean isMiui;
    private static String miuiVersion;
    private static boolean isMiuiV10Plus;

    static {
        // EMUI check
        final String emuiProperty = SystemPropertyUtils.getSystemProperty("ro.build.version.emui", null);
        if (!TextUtils.isEmpty(emuiProperty)) {
            isEmui = true;
            emuiVersion = emuiProperty;
        } else {
            isEmui = false;
            emuiVersion = null;
        }

        // Example: a property containing EmotionUI_4.0.1 in any letter case sets this; an empty
        // property leaves it false.
        isEmotionUi = (!TextUtils.isEmpty(emuiProperty)) && emuiProperty.toLowerCase(Locale.US).contains("emotionui_4.0.1");

        // MIUI check
        final String miuiProperty = SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name", null);
        if (!TextUtils.isEmpty(miuiProperty)) {
            isMiui = true;
            miuiVersion = miuiProperty;

            // Only a bare V or v plus digits qualifies: "V12" splits into "" and "12", giving 12
            // and true; "V9" gives false; "V10.5" fails the pattern and stays false.
            if (!TextUtils.isEmpty(miuiProperty) && miuiProperty.matches("[Vv]\\d+")) {
                try {
                    // A digit run too long for int throws NumberFormatException here, which leaves
                    // isMiuiV10Plus false.
                    int version = Integer.parseInt(miuiProperty.split("[Vv]")[1]);
                    isMiuiV10Plus = version >= 10;
                } catch (Exception e) {
                }
            }
        } else {
            isMiui = false;
            miuiVersion = null;
        }

        // Vivo
        final String vivoProperty = SystemPropertyUtils.getSystemProperty("ro.vivo.os.build.display.id", null);
        if (!TextUtils.isEmpty(vivoProperty)) {
            String vivoPropertyLowerCase = vivoProperty.toLowerCase();
            isVivo = true;
            isFuntouch25 = vivoPropertyLowerCase.contains("funtouch os_2.5");
            isFuntouch30 = vivoPropertyLowerCase.contains("funtouch os_3.0");
            isFuntouch40 = vivoPropertyLowerCase.contains("funtouch os_4.0");

        } else {
            isVivo = false;
            isFuntouch25 = false;
            isFuntouch30 = false;
            isFuntouch40 = false;
        }


        // Flyme
        final String flymeOsFlymePropertyName = "ro.build.display.id";
        String flymeProp = SystemPropertyUtils.getSystemProperty(flymeOsFlymePropertyName, null);
        if (!TextUtils.isEmpty(flymeProp) && flymeProp.toLowerCase(Locale.US).contains
                ("flyme")) {
            isFlyme = true;
        } else {
            isFlyme = false;
        }


    }

    /**
     * Static initializers run in textual order, so these later fields keep the values the block
     * assigned only because they have no initializers; adding "= false" here would overwrite them.
     */
    private static boolean isFuntouch25;
    private static boolean isFuntouch30;
    private static boolean isFuntouch40;
    private static boolean isVivo;

    public static boolean isEmui() {
        return isEmui;
    }

    public static boolean isMiui() {
        return isMiui;
    }

    private static final boolean isFlyme;

}
