package account.login;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import org.apache.commons.io.IOUtils;

public class SystemPropertyUtils {

    private static Method getPropMethod;

    static {
        try {
            // The class is looked up once. On failure getPropMethod stays null and every lookup
            // goes through the shell.
            getPropMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class, String.class);
            getPropMethod.setAccessible(true);
        } catch (Throwable e) {
        }
    }


    /**
     * Retrieve a system property. The returned value should have a defined
     * format. If the property is not found defaultValue is returned.
     *
     * @param key          Key of the property to retrieve.
     * @param defaultValue Returned if the property does not exist.
     * @return The property value.
     */
    public static String getSystemProperty(final String key, final String defaultValue) {
        String systemPropertyValue = null;

        // Approach 1: Reflective access to undocumented API
        if (getPropMethod != null) {
            try {
                // A null default makes a missing key come back as null or empty, which falls
                // through to the shell lookup.
                systemPropertyValue = (String) getPropMethod.invoke(null, key, null);
            } catch (final Throwable e) {
                // Reflection failed. Will try next method.
            }
        }

        // Approach 2: Use shell "getprop" command
        if (TextUtils.isEmpty(systemPropertyValue)) {
            systemPropertyValue = getPropViaShell(key);
        }

        // An empty value and a missing key both return defaultValue, so callers cannot tell them
        // apart.
        if (TextUtils.isEmpty(systemPropertyValue)) {
            return defaultValue;
        } else {
            return systemPropertyValue;
        }
    }


    private static String getPropViaShell(String key) {
        String systemPropertyValue = null;
        BufferedReader br = null;
        Process p = null;
        try {
            // Run getprop and create a buffer to read the output of the command
            String command = "getprop " + key;
            // Only the first line of output is read. getprop prints an empty line for an unknown
            // key.
            p = Runtime.getRuntime().exec(command);
            br = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);

            // Read the first line of the command output
            systemPropertyValue = br.readLine();

        } catch (IOException ignore) {

        } finally {
            // closeQuietly also accepts a null reader, which happens when exec fails.
            IOUtils.closeQuietly(br);
            if (p != null) {
                p.destroy();
            }
        }

        return systemPropertyValue;
    }

}
