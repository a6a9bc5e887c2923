package net.fennora.sytaren.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log lines of the talkie (IM) and mDNS code. They go through L only while the debug switch
 * "write IM log" / "write mDNS log" is on (enableLog); otherwise only warnings and errors are kept.
 */
public class LogUtil {
    /**
     * Volatile because the debug switch may be flipped on a thread other than the one logging.
     */
    private static volatile boolean sEnable;

    private LogUtil() {
    }

    public static void enableLog(boolean enable) {
        sEnable = enable;
    }

    public static void LOG(String tag, String msg) {
        LOG(Log.DEBUG, tag, msg);
    }

    public static void LOG(int level, String tag, String msg) {
        // Warnings and errors always pass, whatever the switch.
        if (sEnable || level >= Log.WARN) {
            L.log(level, tag, msg);
        }
    }

    /**
     * Logs "title:" followed by the JSON, indented for reading.
     */
    public static void LOG_FORMAT_JSON(int level, String tag, String title, JSONObject json) {
        // Checked first, so the JSON is not formatted for a line that would be dropped.
        if (!sEnable && level < Log.WARN) {
            return;
        }
        String text;
        if (json == null) {
            text = "{}";
        } else {
            try {
                text = json.toString(2);
            } catch (JSONException e) {
                // Falls back to the compact single-line form.
                text = json.toString();
            }
        }
        L.log(level, tag, title + ":\n" + text);
    }
}
