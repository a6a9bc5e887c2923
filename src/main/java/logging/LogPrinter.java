package logging;

import app.agreement.DebugLog;

/** Logs a builder's text with a number appended, at error level. */
public class LogPrinter {
    public static void print(StringBuilder builder, int value, String tag) {
        // Hands all three on to DebugLog; nothing is formatted here.
        DebugLog.logAppended(builder, value, tag);
    }
}
