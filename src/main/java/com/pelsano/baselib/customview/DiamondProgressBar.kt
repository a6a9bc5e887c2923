/*
 * Draws a row of slanted parallelograms as a step indicator. The first currentProgress shapes are
 * filled with a selected color and the rest with the unselected color. Sizes and colors come from
 * the DiamondProgressBar attributes in init and can change later through setParaStyle and
 * setAllColor. onMeasure asks for the row's width plus padding, and onDraw centers the row in the
 * view, drawing each shape as a closed four-point Path with one reused Paint.
 */
package com.pelsano.baselib.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.pelsano.baselib.R

class DiamondProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // --- 颜色定义 ---
    private var selectedColor = Color.parseColor("#2E2F33")
    /**
     * Used instead of selectedColor when exactly one step is done. No attribute sets it; only
     * setAllColor does.
     */
    private var firstStepRedColor = Color.parseColor("#D7000F")
    private var unSelectedColor = Color.parseColor("#B2B3B7")

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    // --- 默认属性 ---
    var maxProgress: Int = 5
        set(value) {
            // Zero or negative values become 1, so onDraw always draws at least one shape and the
            // spacing count (maxProgress - 1) is never below zero.
            field = if (value <= 0) 1 else value
            requestLayout()
            invalidate()
        }

    var currentProgress: Int = 0
        set(value) {
            // Clamped against maxProgress at the moment of assignment, which is why init reads
            // maxProgress first.
            field = value.coerceIn(0, maxProgress)
            invalidate()
        }

    private var paraWidth = 56f     // 平行四边形宽度
    private var paraHeight = 28f    // 平行四边形高度
    private var skewOffset = 12f    // 倾斜偏移量
    private var itemSpacing = 16f   // 间距

    init {
        context.obtainStyledAttributes(
            attrs, R.styleable.DiamondProgressBar, defStyleAttr, 0
        ).apply {
            try {
                maxProgress = getInt(R.styleable.DiamondProgressBar_dpb_maxProgress, 5)
                currentProgress = getInt(R.styleable.DiamondProgressBar_dpb_currentProgress, 0)
                // When an attribute is missing, these defaults are raw pixel values, not dp.
                paraWidth = getDimension(R.styleable.DiamondProgressBar_dpb_paraWidth, 56f)
                paraHeight = getDimension(R.styleable.DiamondProgressBar_dpb_paraHeight, 28f)
                skewOffset = getDimension(R.styleable.DiamondProgressBar_dpb_skewOffset, 12f)
                itemSpacing = getDimension(R.styleable.DiamondProgressBar_dpb_spacing, 16f)

                selectedColor =
                    getColor(R.styleable.DiamondProgressBar_dpb_selectedColor, selectedColor)
                unSelectedColor =
                    getColor(
                        R.styleable.DiamondProgressBar_dpb_unselectedColor,
                        unSelectedColor
                    )
            } finally {
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With the defaults this is 5 * (56 + 12) + 4 * 16 = 404 px, so in a 500 px wide view
        // startX begins at 48.
        val totalWidth = maxProgress * (paraWidth + skewOffset) + (maxProgress - 1) * itemSpacing
        var startX = (width - totalWidth) / 2f
        val centerY = height / 2f
        val top = centerY - paraHeight / 2f
        val bottom = centerY + paraHeight / 2f

        for (i in 0 until maxProgress) {

            // 颜色逻辑
            if (i >= currentProgress) {
                paint.color = unSelectedColor
            } else {
                // With max 5 and progress 1, only the first shape is red. At progress 3, the first
                // three use selectedColor and the last two use unselectedColor.
                if (currentProgress == 1) {
                    paint.color = firstStepRedColor
                } else {
                    paint.color = selectedColor
                }
            }

            // 绘制平行四边形
            val path = Path()
            // 这里的 skewOffset 用于控制平行四边形的倾斜角度
            path.moveTo(startX + skewOffset, top)
            // The top edge sits skewOffset to the right of the bottom edge, so each shape leans
            // right and spans paraWidth + skewOffset.
            path.lineTo(startX + skewOffset + paraWidth, top)
            path.lineTo(startX + paraWidth, bottom)
            path.lineTo(startX, bottom)
            path.close()

            canvas.drawPath(path, paint)
            startX += paraWidth + skewOffset + itemSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 总宽度 = (单个宽+偏移) * 数量 + 间距 * (数量-1)
        val fixedWidth = skewOffset + paraWidth
        // The sum is truncated to Int, so fractional pixels are dropped. resolveSize keeps this
        // size unless the parent's spec is exact or smaller.
        val desiredW = (fixedWidth * maxProgress + (maxProgress - 1) * itemSpacing).toInt() + paddingLeft + paddingRight
        val desiredH = paraHeight.toInt() + paddingTop + paddingBottom

        setMeasuredDimension(
            resolveSize(desiredW, widthMeasureSpec),
            resolveSize(desiredH, heightMeasureSpec)
        )
    }

    fun setParaStyle(width: Float, height: Float, skew: Float, spacing: Float) {
        this.paraWidth = width
        this.paraHeight = height
        this.skewOffset = skew
        this.itemSpacing = spacing
        // Requests layout and a redraw, since the bounds may stay the same.
        requestLayout()
        invalidate()
    }
    fun setAllColor(normalSelect: Int, firstRed: Int, unSelect: Int) {
        this.selectedColor = normalSelect
        this.firstStepRedColor = firstRed
        this.unSelectedColor = unSelect
        // Only a redraw is needed, because colors do not affect the measured size.
        invalidate()
    }
}
