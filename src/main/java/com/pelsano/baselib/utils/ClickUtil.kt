/*
 * Throttles clicks app-wide with one shared timestamp: a call more than 500 ms after the last
 * accepted one is accepted and moves the timestamp, and any sooner call is rejected. The two
 * methods return opposite answers but share that clock.
 */
package com.pelsano.baselib.utils

object ClickUtil {

    var currentTime: Long = 0

    fun isFastClick(): Boolean {
        val b: Boolean
        if (System.currentTimeMillis() - currentTime > 500) {
            currentTime = System.currentTimeMillis()
            b = false
        } else {
            b = true
        }
        return b
    }

    fun isNotFastClick(): Boolean {
        val b: Boolean
        if (System.currentTimeMillis() - currentTime > 500) {
            currentTime = System.currentTimeMillis()
            b = true
        } else {
            b = false
        }
        return b
    }

}
