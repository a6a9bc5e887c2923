package app.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Erya log: every line goes to logcat and, once EryaSDK.init has set logDir, is also appended
 * to the file "erya.log" in that folder.
 */
public class Logger2 {
    /** Folder of the log file; set by EryaSDK.init, null before that (then only logcat is used). */
    public static String logDir;

    public static final String FILE_NAME = "erya.log";
    public static final String DEFAULT_TAG = "eryaLog";

    public static void logError(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" for logcat.
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    /** Info line under the default tag. */
    public static void logMessage(String msg) {
        logInfo(DEFAULT_TAG, msg);
    }

    /** Error line under the default tag. */
    public static void e(String msg) {
        logError(DEFAULT_TAG, msg);
    }

    /** Appends the number to the caller's builder and logs the result as an error line. */
    public static void logAppended(StringBuilder builder, int value, String tag) {
        // The builder is changed in place, so the number stays appended after the call.
        logError(tag, builder.append(value).toString());
    }

    /**
     * Synchronized so lines from different threads do not interleave in the file.
     */
    public static synchronized void write(String level, String tag, String msg) {
        // Read once into a local so the folder cannot change in the middle of a write.
        String dir = logDir;
        if (dir == null) {
            return;
        }
        // A new formatter is made for each line because SimpleDateFormat is not thread safe.
        // Locale.US keeps the digits ASCII whatever the device language is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Opened in append mode and closed after every line, so each line is on disk once written.
        try (FileWriter writer = new FileWriter(new File(dir, FILE_NAME), true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // the file is a copy of logcat; a failed write only loses that copy
        }
    }
}
