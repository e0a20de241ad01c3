package account.login;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SystemPropertyReader {
    private static Method getMethod;

    static {
        // Looks up the hidden SystemProperties.get once. On any failure getMethod stays null and
        // every read goes to getprop.
        try {
            Class<?> propertyClz = Class.forName("android.os.SystemProperties");
            getMethod= propertyClz.getDeclaredMethod("get", String.class, String.class);
            getMethod.setAccessible(true);
        } catch (Throwable ignore) {
        }
    }

    public static String getProperty(String propName, String defaultValue) {
        String property = null;
        if (getMethod != null) {
            try {
                // A null default makes an unset property come back empty, which triggers the
                // getprop fallback.
                property = (String) getMethod.invoke(null, propName, null);
            } catch (Throwable e) {
                //ignore
            }
        }

        // An empty result is treated the same as a failure, so defaultValue is also returned for
        // properties that are set to empty.
        if (TextUtils.isEmpty(property)) {
            property = readGetProp(propName);
        }

        if (TextUtils.isEmpty(property)) {
            property = defaultValue;
        }

        return property;
    }


    private static String readGetProp(String propertyName){
        String property = null;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propertyName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line of getprop output is used; null if the command fails.
            property = input.readLine();
        } catch (IOException ignore) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }

        return property;
    }
}
