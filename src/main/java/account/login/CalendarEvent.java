package account.login;

/**
 * One calendar event the schedule reminder shows: its provider row id, title and start time in
 * epoch milliseconds.
 */
public final class CalendarEvent {
    private final int id;
    private final String title;
    private final long startTime;

    public CalendarEvent(int id, String title, long startTime) {
        this.id = id;
        this.title = title;
        this.startTime = startTime;
    }

    public final int getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final long getStartTime() {
        return startTime;
    }
}
