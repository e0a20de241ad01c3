package account.login;

public class NotificationIdGenerator {

    public static int sId = 1;

    /**
     * Increments, then moves sId on by type and returns it; for example, sId 1 and type 5 give 7,
     * and the next id is above 7, so ids do not repeat. Near Integer.MAX_VALUE the counter
     * restarts and 1 is returned, whatever the type.
     */
    public static int nextId(int type) {
        sId ++;
        if (sId + type < Integer.MAX_VALUE) {
            return sId += type;
        }
        sId = 1;
        return sId;
    }
}
