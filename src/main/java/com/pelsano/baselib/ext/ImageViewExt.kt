/*
 * Tints an ImageView image with a color resource id.
 */
package com.pelsano.baselib.ext

import android.content.Context
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun ImageView.hintColor(context: Context, drawableInt: Int, hintColorLong: Int) {
    // Wrapping lets the tint apply on older platform drawables. The `!!` throws if the resource id
    // resolves to nothing.
    val drawable = ContextCompat.getDrawable(context, drawableInt)!!
    val wrapDrawable = DrawableCompat.wrap(drawable)
    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, hintColorLong))
    setImageDrawable(wrapDrawable)
}

fun ImageView.hintColor(context: Context, hintColorLong: Int) {
    // Tints the view's current drawable in place rather than a freshly loaded one.
    DrawableCompat.setTint(drawable, ContextCompat.getColor(context, hintColorLong))
    setImageDrawable(drawable)
}
