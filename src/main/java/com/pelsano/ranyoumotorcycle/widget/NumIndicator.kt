package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Canvas
import android.util.AttributeSet
import com.brinonex.utillibrary.util.SizeUtils
import com.youth.banner.indicator.BaseIndicator

/**
 * 数字指示器：在半透明圆角底上显示“当前页/总页数”，如 "2/5"
 */
class NumIndicator : BaseIndicator {

    private val rectF = RectF()
    private val padding = SizeUtils.dp2px(10f)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        mPaint.textSize = SizeUtils.sp2px(12f).toFloat()
        mPaint.textAlign = Paint.Align.CENTER
    }

    /**
     * The position is 0-based, so index 1 of 5 shows as "2/5".
     */
    private fun text() = "${config.currentPosition + 1}/${config.indicatorSize}"

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 只有一页时不显示
        if (config.indicatorSize <= 1) return
        // When the banner config sets no height, 24dp is used.
        val height = if (config.height > 0) config.height else SizeUtils.dp2px(24f)
        // The width is the text width plus 10dp on each side, so it follows the page numbers.
        setMeasuredDimension(mPaint.measureText(text()).toInt() + padding * 2, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This skips drawing under the same condition as onMeasure.
        if (config.indicatorSize <= 1) return
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        mPaint.color = Color.parseColor("#66000000")
        // A corner radius of half the height gives a pill shape.
        canvas.drawRoundRect(rectF, height / 2f, height / 2f, mPaint)
        mPaint.color = Color.WHITE
        // 文字垂直居中
        val baseline = height / 2f - (mPaint.descent() + mPaint.ascent()) / 2f
        canvas.drawText(text(), width / 2f, baseline, mPaint)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // 文字宽度随页码变化（如 9/10 到 10/10），需重新测量
        requestLayout()
    }
}
