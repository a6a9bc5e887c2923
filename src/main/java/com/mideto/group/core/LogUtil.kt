/*
 * Sends library log output through one switch: nothing is logged unless print is true. When print
 * is on, each message goes to the registered LogCallback if one is set, otherwise to
 * android.util.Log at the matching level. The stack helpers join stack frames into one
 * newline-separated message.
 */
package com.mideto.group.core

import android.util.Log

import com.mideto.group.callback.LogCallback

internal class LogUtil {
    companion object {
        /**
         * Off by default, so every method here does nothing until a caller sets it to true.
         */
        var print: Boolean = false

        private var sLogCallback: LogCallback? = null

        fun setLogCallback(callback: LogCallback?) {
            sLogCallback = callback
        }

        fun v(tag: String, msg: String) {
            if (print) {
                if (sLogCallback == null) {
                    Log.v(tag, msg)
                } else {
                    sLogCallback!!.log(Log.VERBOSE, tag, msg)
                }
            }
        }

        fun d(tag: String, msg: String) {
            if (print) {
                if (sLogCallback == null) {
                    Log.d(tag, msg)
                } else {
                    sLogCallback!!.log(Log.DEBUG, tag, msg)
                }
            }
        }

        fun w(tag: String, msg: String) {
            if (print) {
                if (sLogCallback == null) {
                    Log.w(tag, msg)
                } else {
                    sLogCallback!!.log(Log.WARN, tag, msg)
                }
            }
        }

        fun e(tag: String, msg: String) {
            if (print) {
                if (sLogCallback == null) {
                    Log.e(tag, msg)
                } else {
                    sLogCallback!!.log(Log.ERROR, tag, msg)
                }
            }
        }

        /**
         * Writes the message, then the current call stack, captured by creating an Error. Both go
         * straight to Log.w even when a callback is set, and the trace includes this method's own
         * frame.
         */
        fun stack(tag: String, msg: String) {
            if (print) {
                Log.w(tag, msg)
                val elements = Error().stackTrace
                val builder = StringBuilder()
                for (i in 0 until elements.size) {
                    builder.append(elements[i].toString()).append("\n")
                }
                Log.w(tag, builder.toString())
            }
        }

        /**
         * With a callback, the throwable itself is passed on. Without one, only its frames are
         * logged, not its message or cause.
         */
        fun stack(tag: String, throwable: Throwable) {
            if (print) {
                if (sLogCallback == null) {
                    val builder = StringBuilder()
                    val array = throwable.stackTrace
                    for (i in 0 until array.size) {
                        builder.append(array[i].toString()).append("\n")
                    }
                    Log.w(tag, builder.toString())
                } else {
                    sLogCallback!!.log(tag, throwable)
                }
            }
        }
    }
}
