/*
 * Draws a horizontal progress bar: a rounded background filling the whole view, then a rounded
 * fill bar centred vertically and coloured by a left-to-right gradient from the start colour to
 * the end colour. Colours, the starting progress, the maximum, the bar thickness and the right
 * margin come from the ProgressBgBar styleable in the constructor. The measured size is cached in
 * onMeasure and onSizeChanged, and each onDraw rebuilds the fill rectangle from progress before
 * drawing. setProgress swaps in a new value and maximum, then triggers a redraw.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.pelsano.ranyoumotorcycle.R

/**
 * 带背景的进度条
 */
class ProgressBgBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
    defaultRes: Int = 0
) : View(context, attributeSet, defaultRes) {
    var mHight = 0
    var mWith = 0
    var mPaint: Paint
    var rectF = RectF()

    var progressStartColor = 0
    var progressEndColor = 0
    var progress = 0
    var maxProgress = 0
    /**
     * Percentage that one unit of progress stands for, so unitProgress * progress gives the
     * percent filled; with maxProgress 200 it is 0.5.
     */
    var unitProgress = 0.0f

    /**背景线条的粗细 不要设置的太大 不要超过高度*/
    var progressBgWith = 0
    /**
     * Pixels kept clear at the right end of the fill bar, so even a full bar stops short of the
     * view's right edge.
     */
    var marginBoth = 0

    //背景颜色
    var progressBgColor = Color.BLACK


    init {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressBgBar)
        progressStartColor = array.getColor(R.styleable.ProgressBgBar_b_start_color, Color.WHITE)
        progressEndColor =
            array.getColor(R.styleable.ProgressBgBar_b_end_color, progressStartColor)
        progress = array.getInt(R.styleable.ProgressBgBar_b_start_progress, 0)
        maxProgress = array.getInt(R.styleable.ProgressBgBar_b_end_progress, 100)
        // Derived from the XML maximum here, and again in setProgress whenever the maximum
        // changes, so the two always agree.
        unitProgress = 100.0f / maxProgress
        progressBgWith = array.getDimensionPixelSize(R.styleable.ProgressBgBar_b_bg_width, 5)
        marginBoth = array.getDimensionPixelSize(R.styleable.ProgressBgBar_b_margin_both, 5)

        progressBgColor = array.getColor(R.styleable.ProgressBgBar_b_bg_color, Color.BLACK)
        array.recycle()
        mPaint = Paint()
        mPaint.strokeWidth = 1F
        mPaint.isAntiAlias = true
        mPaint.isFilterBitmap = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Caches the measured size; onSizeChanged overwrites it with the final laid-out size.
        mHight = measuredHeight
        mWith = measuredWidth
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWith = w
        mHight = h
    }

    private fun resetRectF() {
        rectF.top = this.height / 2f - progressBgWith / 2
        rectF.bottom = this.height / 2f + progressBgWith / 2
        rectF.left = 2f
        // Example: progress 50, maxProgress 200, width 400, marginBoth 5 gives progressParent 25,
        // so right = 395 * 25 / 100 = 98.75.
        val progressParent = unitProgress * progress
        // Under 1 percent the right edge equals the left edge (2f), giving a zero-width bar; over
        // 99 percent it snaps to the full length minus the margin.
        if (progressParent < 1) {
            rectF.right = 2f
        } else if (progressParent > 99) {
            rectF.right = (width - marginBoth).toFloat()
        } else {
            rectF.right = (width - marginBoth) * progressParent / 100f
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        resetRectF()
        // The paint is shared, and the previous frame left the gradient shader on it, so it must
        // be cleared before the solid background colour takes effect.
        mPaint.shader = null
        mPaint.color = progressBgColor
        canvas?.drawRoundRect(
            0f,
            0f,
            mWith.toFloat(),
            mHight.toFloat(),
            mWith / 2f,
            mWith / 2f,
            mPaint
        )
        // With no progress, only the background is drawn.
        if (progress == 0) return

        // The gradient spans only the current fill rectangle, so the full colour range always
        // appears across whatever length is filled.
        val gradient = LinearGradient(
            rectF.left,
            rectF.top,
            rectF.right,
            rectF.bottom,
            intArrayOf(progressStartColor, progressEndColor),
            null,
            Shader.TileMode.CLAMP
        )

        mPaint.shader = gradient
        canvas?.drawRoundRect(rectF, progressBgWith / 2f, progressBgWith / 2f, mPaint)

    }

    fun setProgress(progress: Int, maxProgress: Int) {
        // A zero maximum is ignored and the earlier progress, maximum and unitProgress all stay as
        // they were.
        if(maxProgress==0){
            return
        }
        unitProgress = 100.0f / maxProgress
        this.progress = progress
        this.maxProgress = maxProgress
        invalidate()
    }

}
