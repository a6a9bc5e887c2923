/*
 * Extracts the body text color of a bitmap's dominant swatch with AndroidX Palette.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.graphics.Bitmap
import android.graphics.Color
import androidx.palette.graphics.Palette

/**
 * 描述 : Palette工具类
 */
object PaletteUtils {

    //获取占比最高的文本颜色
    fun getDominantBodyColor(
        bitmap: Bitmap,
        callBack: (color: Int) -> Unit
    ) {
        // Generation is asynchronous, so the color comes through callBack; when there is no
        // dominant swatch, a fixed color is used.
        Palette.from(bitmap).generate {
            val bodyTextColor = it?.dominantSwatch?.bodyTextColor ?: Color.parseColor("#595959")
            callBack(bodyTextColor)
        }
    }

}
