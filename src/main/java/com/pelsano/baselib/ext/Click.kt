/*
 * Debounces clicks on any View by keeping the delay and the last click time in the view's own
 * tags. clickWithTrigger stores the delay first, then installs a listener that asks clickEnable
 * before running the block. One overload shows a toast for rejected taps.
 */
package com.pelsano.baselib.ext

import android.view.View

import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.R

private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(R.id.triggerLastTimeKey) != null) getTag(R.id.triggerLastTimeKey) as Long else 0
    set(value) {
        setTag(R.id.triggerLastTimeKey, value)
    }

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(R.id.triggerDelayKey) != null) getTag(R.id.triggerDelayKey) as Long else -1
    set(value) {
        setTag(R.id.triggerDelayKey, value)
    }

private fun <T : View> T.clickEnable(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    val enable = (currentClickTime - triggerLastTime) >= triggerDelay
    // Every tap, even a rejected one, resets the timestamp. With delay 200, taps at 0, 150 and 300
    // ms run only the first, because both gaps are under 200.
    triggerLastTime = currentClickTime
    return enable
}

fun <T : View> T.clickWithTrigger(delay: Long = 200, block: (T) -> Unit) {
    triggerDelay = delay
    setOnClickListener {
        if (clickEnable()) {
            block(this)
        }
    }
}

fun <T : View> T.clickWithTrigger(delay: Long = 200, tip: String, block: (T) -> Unit) {
    triggerDelay = delay
    setOnClickListener {
        if (clickEnable()) {
            block(this)
        } else {
            ToastUtils.show(tip)
        }
    }
}
