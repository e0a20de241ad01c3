/*
 * Formats a date with the given pattern; Locale.US keeps digits and month names the same whatever
 * the device locale.
 */
package account.login;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
