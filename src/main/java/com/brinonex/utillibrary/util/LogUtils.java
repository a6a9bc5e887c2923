package com.brinonex.utillibrary.util;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logs through android.util.Log and also appends each line to a daily file in the app's "log"
 * folder (external files dir when there is one, else the internal files dir), so the logs can be
 * shared from the app. Crash reports are read from the "crash" folder beside it.
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "LogUtils";
    private static final String FILE_PREFIX = "util_";
    private static final String FILE_SUFFIX = ".txt";
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private LogUtils() {
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, callerTag(), contents);
    }

    public static void dTag(String tag, Object... contents) {
        log(Log.DEBUG, tag, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, callerTag(), contents);
    }

    /**
     * The log file of today; it exists once something was logged today.
     */
    public static String getCurrentLogFilePath() {
        File dir = getDir("log");
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        return dir == null ? "" : new File(dir, FILE_PREFIX + day + FILE_SUFFIX).getAbsolutePath();
    }

    /**
     * The log files, oldest first (the names carry the date).
     */
    public static List<File> getLogFiles() {
        return listFiles(getDir("log"));
    }

    /**
     * The crash reports, oldest first.
     */
    public static List<File> getCrashFiles() {
        return listFiles(getDir("crash"));
    }

    private static List<File> listFiles(File dir) {
        if (dir == null) return new ArrayList<>();
        File[] files = dir.listFiles(File::isFile);
        if (files == null) return new ArrayList<>();
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static File getDir(String name) {
        Application app;
        try {
            app = Utils.getApp();
        } catch (RuntimeException e) {
            return null;
        }
        if (app == null) return null;
        File base = SDCardUtils.isSDCardEnableByEnvironment() ? app.getExternalFilesDir(null) : null;
        if (base == null) base = app.getFilesDir();
        return new File(base, name);
    }

    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] is callerTag, [1] is d/e, [2] is the caller
        if (stack.length > 2) {
            String name = stack[2].getClassName();
            name = name.substring(name.lastIndexOf('.') + 1);
            int inner = name.indexOf('$');
            return inner > 0 ? name.substring(0, inner) : name;
        }
        return DEFAULT_TAG;
    }

    private static void log(int level, String tag, Object[] contents) {
        if (tag == null || tag.isEmpty()) tag = DEFAULT_TAG;
        String msg = format(contents);
        Log.println(level, tag, msg);
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date())
                + (level == Log.ERROR ? " E/" : " D/") + tag + ": " + msg + "\n";
        final String path = getCurrentLogFilePath();
        if (path.isEmpty()) return;
        WRITER.execute(() -> {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) return;
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line);
            } catch (IOException ignored) {
                // a log line that cannot be written is dropped
            }
        });
    }

    private static String format(Object[] contents) {
        if (contents == null) return "null";
        if (contents.length == 1) return toString(contents[0]);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(toString(contents[i]));
        }
        return sb.toString();
    }

    private static String toString(Object o) {
        if (o instanceof Throwable) {
            StringWriter sw = new StringWriter();
            ((Throwable) o).printStackTrace(new PrintWriter(sw));
            return sw.toString();
        }
        return String.valueOf(o);
    }
}
