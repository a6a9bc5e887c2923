package com.pelsano.baselib.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * Bitmaps.
 */
object BitmapUtil {

    /**
     * The drawable drawn into a bitmap of its intrinsic size.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap =
        com.brinonex.utillibrary.util.BitmapUtil.drawableToBitmap(drawable)!!
}
