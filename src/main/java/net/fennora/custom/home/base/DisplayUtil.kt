package net.fennora.custom.home.base

import android.content.Context

/**
 * dp / px conversions of the custom home, rounded to the nearest pixel.
 */
object DisplayUtil {

    @JvmStatic
    fun dpTopx(context: Context, dp: Int): Int = dpTopx(context, dp.toFloat())

    @JvmStatic
    fun dpTopx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun pxTodp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
