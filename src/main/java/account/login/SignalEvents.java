package account.login;

/**
 * Cell signal readings handed to EventMonitor.EventCallback.onSignalStrengthChanged.
 */
public final class SignalEvents {

    /**
     * The platform's signal bars (SignalStrength.getLevel(): 0 none .. 4 great).
     */
    public enum Strength {
        NONE, POOR, MODERATE, GOOD, GREAT;

        public static Strength of(int level) {
            Strength[] all = values();
            return all[Math.max(0, Math.min(level, all.length - 1))];
        }
    }

    private SignalEvents() {
    }
}
