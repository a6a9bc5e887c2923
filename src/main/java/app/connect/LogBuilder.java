package app.connect;

/**
 * Starts a StringBuilder for a log line; the callers use four names for the same start.
 */
public class LogBuilder {

    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}
