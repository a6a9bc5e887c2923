package com.pelsano.baselib.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Builds a styled text for a TextView piece by piece: each set* call styles the piece appended
 * last (text or image), and create() puts the text into the view.
 */
class SpanUtils private constructor(private val textView: TextView) {

    companion object {
        private const val ALIGN_BOTTOM = 0
        private const val ALIGN_BASELINE = 1
        private const val ALIGN_CENTER = 2
        private const val ALIGN_TOP = 3

        @JvmStatic
        fun with(textView: TextView): SpanUtils = SpanUtils(textView)
    }

    private val builder = SpannableStringBuilder()
    private var start = -1
    private var image: Drawable? = null
    private var foregroundColor: Int? = null
    private var fontSize = -1
    private var fontSizeIsSp = false
    private var bold = false
    private var verticalAlign = ALIGN_BOTTOM

    fun append(text: CharSequence): SpanUtils {
        flush()
        start = builder.length
        builder.append(text)
        return this
    }

    /**
     * Starts a new line (when the text has any) and appends text there.
     */
    fun appendLine(text: CharSequence): SpanUtils {
        flush()
        if (builder.isNotEmpty()) builder.append('\n')
        start = builder.length
        builder.append(text)
        return this
    }

    /**
     * A line break.
     */
    fun appendLine(): SpanUtils {
        flush()
        builder.append('\n')
        return this
    }

    fun appendImage(@DrawableRes resId: Int): SpanUtils {
        flush()
        start = builder.length
        // a placeholder character that the image span draws over
        builder.append('\u00A0')
        image = ContextCompat.getDrawable(textView.context, resId)
        return this
    }

    /**
     * How the last image sits in its line: ALIGN_BOTTOM, ALIGN_BASELINE, ALIGN_CENTER or ALIGN_TOP.
     */
    fun setVerticalAlign(align: Int): SpanUtils {
        verticalAlign = align
        return this
    }

    fun setForegroundColor(@ColorInt color: Int): SpanUtils {
        foregroundColor = color
        return this
    }

    /**
     * The text size, in sp when isSp, else in px.
     */
    fun setFontSize(size: Int, isSp: Boolean): SpanUtils {
        fontSize = size
        fontSizeIsSp = isSp
        return this
    }

    fun setBold(): SpanUtils {
        bold = true
        return this
    }

    /**
     * The styled text, also set into the view.
     */
    fun create(): SpannableStringBuilder {
        flush()
        textView.text = builder
        return builder
    }

    private fun flush() {
        if (start >= 0 && start < builder.length) {
            val end = builder.length
            val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            val drawable = image
            if (drawable != null) {
                builder.setSpan(AlignedImageSpan(drawable, verticalAlign), start, end, flag)
            } else {
                foregroundColor?.let { builder.setSpan(ForegroundColorSpan(it), start, end, flag) }
                if (fontSize > 0) builder.setSpan(AbsoluteSizeSpan(fontSize, fontSizeIsSp), start, end, flag)
                if (bold) builder.setSpan(StyleSpan(Typeface.BOLD), start, end, flag)
            }
        }
        start = -1
        image = null
        foregroundColor = null
        fontSize = -1
        fontSizeIsSp = false
        bold = false
        verticalAlign = ALIGN_BOTTOM
    }

    /**
     * Draws a drawable at its intrinsic size, placed in the line as the alignment says.
     */
    private class AlignedImageSpan(private val drawable: Drawable, private val align: Int) : ReplacementSpan() {

        init {
            drawable.setBounds(0, 0, drawable.intrinsicWidth.coerceAtLeast(0), drawable.intrinsicHeight.coerceAtLeast(0))
        }

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val height = drawable.bounds.height()
            if (fm != null) {
                val lineHeight = fm.descent - fm.ascent
                if (height > lineHeight) {
                    // grow the line so the image fits
                    val extra = height - lineHeight
                    fm.ascent -= extra / 2 + extra % 2
                    fm.descent += extra / 2
                    fm.top = fm.ascent
                    fm.bottom = fm.descent
                }
            }
            return drawable.bounds.width()
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val height = drawable.bounds.height()
            val transY = when (align) {
                ALIGN_TOP -> top
                ALIGN_CENTER -> top + (bottom - top - height) / 2
                ALIGN_BASELINE -> y - height
                else -> bottom - height
            }
            canvas.save()
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }
}
