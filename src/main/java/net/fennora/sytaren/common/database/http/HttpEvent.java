package net.fennora.sytaren.common.database.http;

/**
 * A local database change to push to the server: the kind of data (type: 0 destinations,
 * 1 favorites, 2 settings, 3 apps, 4 reminders, 5 extra user info, 6 others) and, for the
 * kinds that are edited row by row, the action ("edit" or "delete").
 */
public class HttpEvent {
    /**
     * Null for kinds pushed whole, made with the one-argument constructor.
     */
    private final String action;
    private final int type;

    public HttpEvent(int type) {
        this(null, type);
    }

    public HttpEvent(String action, int type) {
        this.action = action;
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "HttpEvent{action='" + action + "', type=" + type + '}';
    }
}
