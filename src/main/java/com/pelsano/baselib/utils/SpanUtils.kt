package com.pelsano.baselib.utils

import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Builds a styled text for a TextView piece by piece (UtilCode does the work): each set* call
 * styles the piece appended last (text or image), and create() puts the text into the view.
 */
class SpanUtils private constructor(textView: TextView) {

    companion object {
        @JvmStatic
        fun with(textView: TextView): SpanUtils = SpanUtils(textView)
    }

    private val span = com.blankj.utilcode.util.SpanUtils.with(textView)

    /**
     * Each append starts a new piece. set* calls must follow the append they style.
     */
    fun append(text: CharSequence): SpanUtils = apply { span.append(text) }

    /**
     * Appends text and a line break after it.
     */
    fun appendLine(text: CharSequence): SpanUtils = apply { span.appendLine(text) }

    /**
     * A line break.
     */
    fun appendLine(): SpanUtils = apply { span.appendLine() }

    fun appendImage(@DrawableRes resId: Int): SpanUtils = apply { span.appendImage(resId) }

    /**
     * How the last piece sits in its line: 0 bottom, 1 baseline, 2 centre, 3 top.
     */
    fun setVerticalAlign(align: Int): SpanUtils = apply { span.setVerticalAlign(align) }

    fun setForegroundColor(@ColorInt color: Int): SpanUtils = apply { span.setForegroundColor(color) }

    /**
     * The text size, in sp when isSp, else in px.
     */
    fun setFontSize(size: Int, isSp: Boolean): SpanUtils = apply { span.setFontSize(size, isSp) }

    fun setBold(): SpanUtils = apply { span.setBold() }

    /**
     * The styled text, also set into the view.
     */
    fun create(): SpannableStringBuilder = span.create()
}
