/*
 * Numeric helpers: one rounds a Double, and two convert dp or sp amounts to pixels with the system
 * display metrics.
 */
package com.calrorel.absdz.expand

import android.content.res.Resources
import android.util.TypedValue
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Rounds the exact binary value to one decimal place, half-even; 2.25 becomes 2.2.
 */
fun Double.formatToTwoDecimal(): Double {
    return BigDecimal(this).setScale(1, RoundingMode.HALF_EVEN).toDouble()
}

/**
 * With a system density of 2.0, 10.dp gives 20f.
 */
val Number.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    )

val Number.sp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    )
