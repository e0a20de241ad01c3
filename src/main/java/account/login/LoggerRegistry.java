package account.login;

import org.galsatia.LoggerHook;

/**
 * Where org.galsatia's log lines go; nowhere until a logger is set.
 */
public class LoggerRegistry {
    private static volatile LoggerHook logger;

    public static void setLogger(LoggerHook hook) {
        logger = hook;
    }

    public static void log(String tag, String message) {
        LoggerHook hook = logger;
        if (hook != null) {
            hook.log(tag, message);
        }
    }
}
