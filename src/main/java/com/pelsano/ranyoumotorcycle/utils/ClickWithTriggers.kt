/*
 * Wraps the base clickWithTrigger so the block runs only when jCar is false or
 * CommonUtil.haveCar(true, false) returns true.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.view.View

import com.pelsano.baselib.ext.clickWithTrigger

fun <T : View> T.clickWithTrigger(jCar: Boolean, block: T.() -> Unit) {
    clickWithTrigger {
        if (!jCar || CommonUtil.haveCar(true, false)) {
            run(block)
        }
    }
}
