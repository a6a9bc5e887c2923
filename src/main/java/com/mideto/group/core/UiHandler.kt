/*
 * Runs a Runnable on the main thread, immediately if already there and otherwise posted to a
 * Handler bound to the main Looper.
 */
package com.mideto.group.core

import android.os.Handler
import android.os.Looper

import java.lang.Runnable

internal class UiHandler {

    companion object {
        private val UI_HANDLER = Handler(Looper.getMainLooper())
        fun runOnUiThread(runnable: Runnable) {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                runnable.run()
                return
            }
            UI_HANDLER.post(runnable)
        }
    }

}
