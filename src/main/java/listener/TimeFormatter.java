package listener;

import android.widget.TextView;

/**
 * Shows a time difference of routes as "<prefix><n><unit>", e.g. "快3分钟".
 */
public class TimeFormatter {

    /** seconds / unitSeconds is appended to the prefix (at least 1) and the text is set. */
    public static void appendDuration(int seconds, int unitSeconds, StringBuilder prefix, String unit, TextView view) {
        // Whole units, rounded down and at least 1, e.g. 150 s with 60 s units gives 2.
        int value = Math.max(1, seconds / unitSeconds);
        view.setText(prefix.append(value).append(unit).toString());
    }
}
