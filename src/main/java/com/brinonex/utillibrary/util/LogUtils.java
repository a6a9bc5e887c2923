package com.brinonex.utillibrary.util;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Logs through UtilCode's LogUtils (console and the daily log files, as the app sets it up), with
 * the calling class as the tag. Crash reports are read from the "crash" folder of the app's files
 * (external files dir when there is one, else the internal files dir).
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(Object... contents) {
        // callerTag must be called directly from here, because it counts on this method being one
        // frame above it.
        com.blankj.utilcode.util.LogUtils.dTag(callerTag(), contents);
    }

    public static void dTag(String tag, Object... contents) {
        com.blankj.utilcode.util.LogUtils.dTag(tag, contents);
    }

    public static void e(Object... contents) {
        com.blankj.utilcode.util.LogUtils.eTag(callerTag(), contents);
    }

    /**
     * The log file of today; it exists once something was logged today.
     */
    public static String getCurrentLogFilePath() {
        return com.blankj.utilcode.util.LogUtils.getCurrentLogFilePath();
    }

    /**
     * The log files.
     */
    public static List<File> getLogFiles() {
        return com.blankj.utilcode.util.LogUtils.getLogFiles();
    }

    /**
     * The crash reports, oldest first (the names carry the time).
     */
    public static List<File> getCrashFiles() {
        Application app;
        try {
            // A failing getApp gives an empty list instead of an exception.
            app = Utils.getApp();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
        if (app == null) return new ArrayList<>();
        // External files are used only when storage is mounted; getExternalFilesDir may still give
        // null, so the internal dir is the fallback.
        File base = SDCardUtils.isSDCardEnableByEnvironment() ? app.getExternalFilesDir(null) : null;
        if (base == null) base = app.getFilesDir();
        // Only files are listed. A missing folder makes listFiles return null.
        File[] files = new File(base, "crash").listFiles(File::isFile);
        if (files == null) return new ArrayList<>();
        List<File> list = new ArrayList<>(Arrays.asList(files));
        // Name order is time order only while the names begin with a time of fixed width.
        Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] is callerTag, [1] is d/e, [2] is the caller
        if (stack.length > 2) {
            String name = stack[2].getClassName();
            // Drops the package, e.g. "a.b.MainActivity" gives "MainActivity".
            name = name.substring(name.lastIndexOf('.') + 1);
            int inner = name.indexOf('$');
            // Inner and lambda classes get the outer class's tag, e.g. "MainActivity$1" gives
            // "MainActivity".
            return inner > 0 ? name.substring(0, inner) : name;
        }
        return DEFAULT_TAG;
    }
}
