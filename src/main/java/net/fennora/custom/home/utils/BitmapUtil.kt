/*
 * Crops a bitmap to the smallest rectangle that holds every non-transparent pixel.
 */
package net.fennora.custom.home.utils

import android.graphics.Bitmap
import android.graphics.Color

object BitmapUtil {

    fun removeTransparentBorder(bitmap: Bitmap): Bitmap {
        // Bounds start inverted so any visible pixel moves them; visible pixels at (2,3) and (5,7)
        // give a 4x5 crop starting at (2,3).
        var left = bitmap.width
        var top = bitmap.height
        var right = 0
        var bottom = 0

        for (x in 0 until bitmap.width) {
            for (y in 0 until bitmap.height) {
                val pixel = bitmap.getPixel(x, y)
                if (Color.alpha(pixel) != 0) {
                    left = Math.min(left, x)
                    top = Math.min(top, y)
                    right = Math.max(right, x)
                    bottom = Math.max(bottom, y)
                }
            }
        }

        // A fully transparent image is returned as is.
        if (left > right || top > bottom) return bitmap
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)

    }
}
