package com.pelsano.baselib.customview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * Button with a rounded (4dp) background of its own: a fill and a 1dp stroke, shown a little
 * transparent while pressed and at half strength when disabled.
 */
class StateButton @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.buttonStyle) :
    AppCompatButton(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private var normalBackgroundColor = Color.TRANSPARENT
    private var normalStrokeColor = Color.TRANSPARENT

    init {
        isAllCaps = false
        updateBackground()
    }

    fun setNormalBackgroundColor(color: Int) {
        normalBackgroundColor = color
        updateBackground()
    }

    fun setNormalStrokeColor(color: Int) {
        normalStrokeColor = color
        updateBackground()
    }

    private fun shape(alpha: Int) = GradientDrawable().apply {
        cornerRadius = 4 * density
        setColor(withAlpha(normalBackgroundColor, alpha))
        setStroke((1 * density).toInt().coerceAtLeast(1), withAlpha(normalStrokeColor, alpha))
    }

    private fun withAlpha(color: Int, alpha: Int) = Color.argb(Color.alpha(color) * alpha / 255, Color.red(color), Color.green(color), Color.blue(color))

    private fun updateBackground() {
        background = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), shape(128))
            addState(intArrayOf(android.R.attr.state_pressed), shape(200))
            addState(intArrayOf(), shape(255))
        }
    }
}
