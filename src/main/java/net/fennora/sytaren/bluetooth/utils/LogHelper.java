/*
 * Routes the module's log output either to android.util.Log or to an injected ILogCallback. Each
 * level method adds a BLE- prefix to the tag and funnels into print. print drops empty messages.
 * Once a callback is set, it sends the callback the time, process id, thread id, priority, tag and
 * message instead of writing to logcat.
 */
package net.fennora.sytaren.bluetooth.utils;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.fennora.sytaren.bluetooth.callback.ILogCallback;

public class LogHelper {

    /**
     * Shared by all threads; null means output goes to logcat, and passing null to setILogCallback
     * falls back to that.
     */
    private static ILogCallback mLogCallback;

    public static void setILogCallback(ILogCallback logCallback) {
        LogHelper.mLogCallback = logCallback;
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, "BLE-" + tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, "BLE-" + tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, "BLE-" + tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, "BLE-" + tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, "BLE-" + tag, msg);
    }

    /**
     * Formats the full stack trace into one string. Unlike the other level methods, the tag is
     * passed without the BLE- prefix, and a null throwable logs nothing.
     */
    public static void e(String tag, Throwable tr) {
        if (tr == null) return;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        String msg = sw.toString();
        print(Log.ERROR, tag, msg);
    }

    /**
     * Synchronized on the class, so callback invocations are serialized. A RemoteException from
     * the callback is printed to standard error, and the message does not reach logcat either.
     */
    private synchronized static void print(int priority, String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        long pid = android.os.Process.myPid();
        long tid = Thread.currentThread().getId();
        if (mLogCallback == null) {
            Log.println(priority, tag, msg); //default
        } else {
            try {
                mLogCallback.print(System.currentTimeMillis(), pid, tid, priority, tag, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
