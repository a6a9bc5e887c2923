package net.fennora.custom.home

import android.util.Log

/**
 * Log of the custom home module. The host hands its own log through logCallback (the vehicle
 * link sets it to its L log); without one the lines go to logcat.
 */
object LogUtil {

    /**
     * Receives the module's log lines.
     */
    interface LogCallback {
        fun onPrintStack(tag: String, msg: String)

        fun onPrintln(level: Int, tag: String, msg: String)

        fun onPrintln(tag: String, tr: Throwable)
    }

    /**
     * Volatile; every caller reads it once into a local, so a reset to null can't land between the
     * check and the call.
     */
    @Volatile
    var logCallback: LogCallback? = null

    /**
     * Levels are android.util.Log priorities, passed unchanged to the callback.
     */
    fun d(tag: String, msg: String) = println(Log.DEBUG, tag, msg)

    fun i(tag: String, msg: String) = println(Log.INFO, tag, msg)

    fun e(tag: String, msg: String) = println(Log.ERROR, tag, msg)

    fun e(tag: String, tr: Throwable) {
        val callback = logCallback
        if (callback != null) {
            callback.onPrintln(tag, tr)
        } else {
            // Without a callback this goes to logcat at error level.
            Log.e(tag, tr.message, tr)
        }
    }

    private fun println(level: Int, tag: String, msg: String) {
        val callback = logCallback
        if (callback != null) {
            callback.onPrintln(level, tag, msg)
        } else {
            Log.println(level, tag, msg)
        }
    }
}
