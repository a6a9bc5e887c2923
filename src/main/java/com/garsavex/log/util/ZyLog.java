/*
 * Static front end over Timber that tags each message with the calling source file's name and
 * filters it by a fixed level. Each level method walks the stack past ZyLog frames to find the
 * caller, builds a tag through generateTag with mTag in front, and then hands off to a tagged
 * Timber call. The timing helpers share mTimestamp, and the list, array and command helpers go
 * through the info path. fileE and fileI skip both the level check and the caller lookup.
 */
package com.garsavex.log.util;

import android.text.TextUtils;

import com.garsavex.log.LogModule;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ZyLog {

    private static final Object mLogLock = new Object();

    /**
     * Supress default constructor for noninstantiability
     */
    private ZyLog() {
    }

    /**
     * Each method returns early when this value exceeds its own level. At 1 every level is logged;
     * at LEVEL_NONE (6) even error calls are dropped.
     */
    private static int mDebuggable = 1;

    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;
    public static final int LEVEL_NONE = 6;
    /**
     * Custom tag prefix
     */
    public static String customTagPrefix = "";
    /**
     * Goes ahead of customTagPrefix in every tag built from the caller.
     */
    private static String mTag = "Zy:";
    /**
     * Start of the current timing interval in milliseconds. It stays 0 until msgStartTime or
     * elapsed sets it.
     */
    private static long mTimestamp = 0;

    /**
     * Uses the frame's source file name, not its class name, cut at the last dot.
     * 'MainActivity.java' becomes 'MainActivity', or 'App:MainActivity' when customTagPrefix is
     * 'App'.
     */
    private static String generateTag(StackTraceElement caller) {
        String tag = "%s";
        String callerClazzName = caller.getFileName();
        if (!(TextUtils.isEmpty(callerClazzName) || !callerClazzName.contains("."))) {
            callerClazzName = callerClazzName.substring(0, callerClazzName.lastIndexOf("."));
            tag = String.format(Locale.ENGLISH, tag, callerClazzName);
        } else {
            return tag;
        }

        if (TextUtils.isEmpty(customTagPrefix)) {
            return tag;
        } else {
            tag = customTagPrefix + ":" + tag;
            return tag;
        }
    }

    public static void d(String content) {
        // Dropped levels return before the stack walk, which is the costly step.
        if (mDebuggable > LEVEL_DEBUG) {
            return;
        }

        StackTraceElement caller = getStackTraceElement();
        String tag = generateTag(caller);
        tag = mTag + tag;

        // The suffix records the caller's line, e.g. 'loaded (L:42)'. Among the other overloads,
        // only d(String, Throwable) and the single-String e, i, v and w add it.
        content = content + " (L:" + caller.getLineNumber() + ")";

        Timber.tag(tag).d(content);
    }

    public static void d(String content, Throwable tr) {
        if (mDebuggable > LEVEL_DEBUG) {
            return;
        }

        StackTraceElement caller = getStackTraceElement();
        String tag = generateTag(caller);
        tag = mTag + tag;

        content = content + " (L:" + caller.getLineNumber() + ")";

        Timber.tag(tag).d(tr, content);
    }


    public static void e(String content) {
        if (mDebuggable > LEVEL_ERROR) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;
        content = content + " (L:" + caller.getLineNumber() + ")";

        Timber.tag(tag).e(content);
    }

    /**
     * When args are given, Timber fills content as a format string from them. No line suffix is
     * added.
     */
    public static void e(String content, Object... args) {
        if (mDebuggable > LEVEL_ERROR) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;

        Timber.tag(tag).e(content, args);
    }

    public static void i(String content, Object... args) {
        if (mDebuggable > LEVEL_INFO) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;
        Timber.tag(tag).i(content, args);
    }

    /**
     * The tag still comes from the caller, while Timber builds the message from t alone.
     */
    public static void e(Throwable t) {
        if (mDebuggable > LEVEL_ERROR) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;

        Timber.tag(tag).e(t);
    }

    public static void e(String content, Throwable t) {
        if (mDebuggable > LEVEL_ERROR) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;

        Timber.tag(tag).e(t, content);
    }

    public static void i(String content) {
        if (mDebuggable > LEVEL_INFO) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();
        String tag = generateTag(caller);
        tag = mTag + tag;

        content = content + " (L:" + caller.getLineNumber() + ")";
        Timber.tag(tag).i(content);
    }

    public static void i(String content, Throwable t) {
        if (mDebuggable > LEVEL_INFO) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;

        Timber.tag(tag).i(t, content);
    }

    public static void v(String content) {
        if (mDebuggable > LEVEL_VERBOSE) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;

        content = content + " (L:" + caller.getLineNumber() + ")";
        Timber.tag(tag).v(content);
    }

    public static void v(String content, Throwable t) {
        if (mDebuggable > LEVEL_VERBOSE) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;

        Timber.tag(tag).v(t, content);
    }

    public static void w(String content) {
        if (mDebuggable > LEVEL_WARN) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;

        content = content + " (L:" + caller.getLineNumber() + ")";

        Timber.tag(tag).w(content);
    }

    public static void w(String content, Throwable t) {
        if (mDebuggable > LEVEL_WARN) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;

        Timber.tag(tag).w(t, content);
    }

    public static void w(Throwable tr) {
        if (mDebuggable > LEVEL_WARN) {
            return;
        }
        StackTraceElement caller = getStackTraceElement();

        String tag = generateTag(caller);
        tag = mTag + tag;

        Timber.tag(tag).w(tr);
    }

    /**
     * Records the start timestamp and logs the message if it is not empty.
     *
     * @param msg debugging message
     */
    public static void msgStartTime(String msg) {
        // Overwrites any earlier start, so intervals do not nest.
        mTimestamp = System.currentTimeMillis();

        if (!TextUtils.isEmpty(msg)) {
            // Logged at error level, so it passes any threshold below LEVEL_NONE.
            e("[Started：" + mTimestamp + "]" + msg);
        }
    }

    /**
     * Measures from the last msgStartTime or elapsed call and then restarts the interval, so
     * repeated calls report successive laps. If neither ran before, mTimestamp is 0 and the value
     * is the whole current time in milliseconds.
     */
    public static void elapsed(String msg) {
        long temp = System.currentTimeMillis();
        long elapsedTime = temp - mTimestamp;
        mTimestamp = temp;
        e("[Elapsed：" + elapsedTime + "]" + msg);
    }

    /**
     * For debugging: print all elements of the given list.
     *
     * @param list the given list.
     */
    public static <T> void printList(List<T> list) {
        // A null or empty input logs nothing, not even the markers.
        if (list == null || list.size() < 1) {
            return;
        }
        int i = 0;
        // Because the stack walk skips every ZyLog frame, the tag and line number name printList's
        // caller, not this method.
        i("---begin---");
        for (T s : list) {
            // Each element prints as index:toString() between the markers, e.g. '0:a', '1:b'.
            i(i + ":" + s.toString());
            i++;
        }

        i("---end---");
    }

    /**
     * For debugging: print all elements of the given array.
     *
     * @param array the given array.
     */
    public static <T> void printArray(T[] array) {
        if (array == null || array.length < 1) {
            return;
        }
        int length = array.length;
        int i = 0;
        i("---begin---");
        while (i < length) {
            i(i + ":" + array[i].toString());
            i++;
        }
        i("---end---");
    }

    /**
     * Returns the stack frame of the code that called the logging method.
     *
     * @return the first frame outside this class after a ZyLog frame, or null
     */
    private static StackTraceElement getStackTraceElement() {
        // Frames run from the innermost outward, so getStackTrace's own frames come before
        // ZyLog's.
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        StackTraceElement result = null;
        boolean found = false;
        // Picks the first frame outside ZyLog that follows a ZyLog frame. Consecutive ZyLog
        // frames, as when printList calls i, keep found true, and the result stays null if no such
        // frame exists.
        for (StackTraceElement s : ste) {
            boolean thisClazz = s.getClassName().equals(ZyLog.class.getName());
            if (found && !thisClazz) {
                result = s;
                break;
            }
            found = thisClazz;
        }
        return result;
    }

    /**
     * 使用 LogModule.TAG 标签打印，不受日志级别限制.
     */
    public static void fileE(String content, Object... args) {
        // With no level check or caller lookup, these log even when mDebuggable is LEVEL_NONE.
        Timber.tag(LogModule.TAG).e(content, args);
    }

    public static void fileI(String content, Object... args) {
        Timber.tag(LogModule.TAG).i(content, args);
    }



    /**
     * 同步，不返回消息。
     */
    public static synchronized void logCommand(String wifi, String key, String value) {
        // Uses the varargs i, so wifi fills %s and no line suffix is added. The class-level lock
        // keeps one command's four lines together only against other logCommand calls.
        i("==========================%s command 00=====================================", wifi);
        i("url:\n%s", key);
        i("result:\n%s", value);
        i("==========================%s command 01=====================================", wifi);
    }


    public static void logCommandE(String key, String cmd, Exception e) {
        // A null e is rendered as 'null' for both class and message.
        String exceptionValue = String.format("exception class:%s, message:%s",
                e != null ? e.getClass().getSimpleName() : "null", e != null ? e.getMessage() : "null");
        logCommand(key, cmd, exceptionValue);
    }

}
