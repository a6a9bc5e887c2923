/*
 * Draws a banner page indicator as a row of rounded bars, where the current page's bar uses the
 * selected width and color and the others use the normal ones. onMeasure sizes the view to fit
 * that row exactly, and onDraw lays the bars out left to right from the same config values.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator

/**
 * 圆角指示器
 */
class OvalIndicator : BaseIndicator {

    /**
     * Reused for each bar in onDraw instead of creating a rectangle per bar.
     */
    private val rectF = RectF()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val indicatorSize = config.indicatorSize
        // With zero or one page the size from super is kept. For example, 3 pages with
        // selectedWidth 20, normalWidth 8 and space 6 give a width of 20 + 6*2 + 8*2 = 48.
        if (indicatorSize <= 1) return
        setMeasuredDimension(
            config.selectedWidth + config.indicatorSpace * (indicatorSize - 1) + config.normalWidth * (indicatorSize - 1),
            config.height
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val indicatorSize = config.indicatorSize
        if (indicatorSize <= 1) return

        var left = 0f
        //绘制指示点，选中项使用选中宽度和颜色
        for (i in 0 until indicatorSize) {
            val color = if (config.currentPosition == i) {
                config.selectedColor
            } else {
                config.normalColor
            }
            mPaint.color = color
            val w =
                if (config.currentPosition == i) config.selectedWidth else config.normalWidth
            rectF.set(left, 0f, w + left, config.height.toFloat())
            // Advancing by the drawn width plus spacing makes the last bar end exactly at the
            // width set in onMeasure.
            left += w + config.indicatorSpace
            canvas.drawRoundRect(rectF, config.radius.toFloat(), config.radius.toFloat(), mPaint)
        }

    }
}
