package com.example.mylibrary.base.base.other;

import android.app.Application;

import timber.log.Timber;

/**
 *    desc   : Crash 处理类
 * Logs an uncaught exception (thread and stack) and hands it on to the handler that was installed
 * before, so the host's own crash handling still runs.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mNextHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler nextHandler) {
        mNextHandler = nextHandler;
    }

    /** Installs the handler; calling it again while it is installed changes nothing. */
    public static void register(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips a second install, which would otherwise log each crash twice.
        if (current instanceof CrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Timber.e(throwable, "uncaught exception in thread %s", thread.getName());
        // Without an earlier handler the exception is only logged; the check against this prevents
        // passing it back to itself.
        if (mNextHandler != null && mNextHandler != this) {
            mNextHandler.uncaughtException(thread, throwable);
        }
    }
}
