package app.connect;

import android.util.Log;

import app.log.Logger2;

/**
 * Writes an uncaught exception with its stack trace to the Erya log, then hands it on to the
 * handler that was installed before (EryaSDK.init stores it in defaultHandler).
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    public static final CrashHandler2 instance = new CrashHandler2();
    public static Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger2.logError("eryaCrash", "thread " + thread.getName() + "\n" + Log.getStackTraceString(throwable));
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
