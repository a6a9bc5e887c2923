package com.pelsano.baselib.ext

import android.content.Context
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

/**
 * 获取 TextView 文本
 */
fun TextView.textContent(): String {
    // Null or empty text both give "", so callers never get null.
    return if (this.text.isNullOrEmpty()) "" else this.text.toString()
}


/**
 * 给文本左侧添加一个图片drawable
 * @param context 上下文
 * @param drawableInt drawable Int
 */
fun TextView.drawableLeft(context: Context, drawableInt: Int) {
    // setCompoundDrawables draws nothing unless bounds are set, so each drawable is sized to its
    // intrinsic size first.
    val drawable = AppCompatResources.getDrawable(context, drawableInt)
    drawable?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    // The other three sides are cleared, so this replaces any drawable already set on the view.
    setCompoundDrawables(drawable, null, null, null)
}

/**
 * 给文本右侧添加一个图片drawable
 * @param context 上下文
 * @param drawableInt drawable Int
 */
fun TextView.drawableRight(context: Context, drawableInt: Int) {
    val drawable = AppCompatResources.getDrawable(context, drawableInt)
    drawable?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    setCompoundDrawables(null, null, drawable, null)
}


/**
 * 给文本下面添加一个图片drawable
 * @param context 上下文
 * @param drawableInt drawable Int
 */

fun TextView.drawableBottom(context: Context, drawableInt: Int) {
    val drawable = AppCompatResources.getDrawable(context, drawableInt)
    drawable?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    setCompoundDrawables(null, null, null, drawable)
}

/**
 * 给文本上面添加一个图片drawable
 * @param context 上下文
 * @param drawableInt drawable Int
 */

fun TextView.drawableTop(context: Context, drawableInt: Int) {
    val drawable = AppCompatResources.getDrawable(context, drawableInt)
    drawable?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    setCompoundDrawables(null, drawable, null, null)
}


/**
 * 给文本两侧添加图片drawable
 * @param context 上下文
 * @param drawableLeftInt 左侧drawable Int
 * @param drawableRightInt 右侧drawable Int
 */
fun TextView.drawableLeftRight(context: Context, drawableLeftInt: Int, drawableRightInt: Int) {
    // Each side is sized on its own; if one resource fails to load, that side stays empty and the
    // other is still shown.
    val drawableLeft = AppCompatResources.getDrawable(context, drawableLeftInt)
    drawableLeft?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    val drawableRight = AppCompatResources.getDrawable(context, drawableRightInt)
    drawableRight?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    setCompoundDrawables(drawableLeft, null, drawableRight, null)
}


/**
 * 隐藏文本左右上下drawable
 */
fun TextView.hideDrawable() {
    setCompoundDrawables(null, null, null, null)
}
