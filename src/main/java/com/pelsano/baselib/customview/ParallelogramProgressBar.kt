package com.pelsano.baselib.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Horizontal bar of slanted segments (parallelograms); progress (0 to 100) fills the segments from
 * the left.
 */
class ParallelogramProgressBar @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val segmentCount = 10
    private val density = resources.displayMetrics.density
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#33FFFFFF") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#2BA471") }
    private val path = Path()

    var progress = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        if (width == 0 || h == 0f) return
        val gap = 2 * density
        val slant = h / 2
        val segment = (width - slant - gap * (segmentCount - 1)) / segmentCount
        val filled = progress * segmentCount / 100f
        for (i in 0 until segmentCount) {
            val left = i * (segment + gap)
            path.reset()
            path.moveTo(left + slant, 0f)
            path.lineTo(left + slant + segment, 0f)
            path.lineTo(left + segment, h)
            path.lineTo(left, h)
            path.close()
            canvas.drawPath(path, if (i < filled) fillPaint else emptyPaint)
        }
    }
}
