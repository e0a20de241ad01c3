/*
 * Changes the Resources configuration to a given Locale and reports the current display locale.
 */
package account.login;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtil {
    /**
     * 切换语言
     */
    public static boolean applyLocale(Resources res, Locale locale) {
        // Returns true only when a configuration update was applied. A null locale, an empty
        // language, a locale equal to the JVM default, or any exception all give false.
        if (locale == null) {
            return false;
        }
        boolean result = false;
        try {
            // Compares against Locale.getDefault(), not against the locale already in the
            // Resources configuration.
            if (!TextUtils.isEmpty(locale.getLanguage()) && !Locale.getDefault().equals(locale)) {
                Configuration config = new Configuration(res.getConfiguration());
                config.locale = locale;
                // Layout direction is set only above JELLY_BEAN_MR1, so RTL mirroring follows the
                // new locale on those levels.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLayoutDirection(locale);
                }
                res.updateConfiguration(config, res.getDisplayMetrics());
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取设置语言
     */
    public static Locale getCurrentLocale() {
        Locale locale;
        // Above N, the DISPLAY category default is used. Older levels use the plain default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            locale = Locale.getDefault(Locale.Category.DISPLAY);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }
}
