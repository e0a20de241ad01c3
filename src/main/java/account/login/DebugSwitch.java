package account.login;

public final class DebugSwitch {

    public static final DebugSwitch instance;

    /**
     * Constant false, so isEnabled always returns false and debug-only branches never run.
     */
    private static final boolean enabled = false;

    private DebugSwitch() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    static {
        instance = new DebugSwitch();
    }

}
