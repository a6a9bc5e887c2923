/*
 * FrameLayout variant of the same rounded-background scheme. It reads bgColor, cornerType and
 * cornerRadius in init, builds a GradientDrawable only for a nonzero color, and installs it as the
 * background. Corner codes 1 to 9 choose which corners use cornerRadius, code 10 is resolved in
 * onDraw from the height, and setCustomBg later recolors the drawable in place.
 */
package com.pelsano.baselib.customview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.pelsano.baselib.R

class CustomFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null when no nonzero bgColor is given; in that case the pill rounding in onDraw and
     * setCustomBg have no effect.
     */
    private var gradientDrawable: GradientDrawable? = null
    var cornerType = 0
    var cornerRadius = 0f

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CustomFrameLayout)
        val bgColor = typedArray.getColor(R.styleable.CustomFrameLayout_bgColor, 0)
        cornerType = typedArray.getInt(R.styleable.CustomFrameLayout_cornerType, 0)
        cornerRadius = typedArray.getDimension(R.styleable.CustomFrameLayout_cornerRadius, 0f)
        // Recycled only after all three reads, because the values have already been copied into
        // locals and fields.
        typedArray.recycle()

        // A bgColor of 0 counts as no color and leaves the inherited background untouched.
        if (bgColor != 0) {
            gradientDrawable = GradientDrawable()

            //设置圆角半径
            var leftTop: Float = 0f
            var rightTop: Float = 0f
            var leftBottom: Float = 0f
            var rightBottom: Float = 0f
            // 1 rounds every corner; 2 to 5 each round a single corner (top-left, top-right,
            // bottom-left, bottom-right); 6 and 7 round the top or bottom edge; 8 and 9 round the
            // left or right edge.
            when (cornerType) {
                1 -> {
                    var h: Float = cornerRadius
                    leftTop = h
                    rightTop = h
                    leftBottom = h
                    rightBottom = h
                }

                2 -> {
                    var h: Float = cornerRadius
                    leftTop = h
                    rightTop = 0f
                    leftBottom = 0f
                    rightBottom = 0f
                }

                3 -> {
                    var h: Float = cornerRadius
                    leftTop = 0f
                    rightTop = h
                    leftBottom = 0f
                    rightBottom = 0f
                }

                4 -> {
                    var h: Float = cornerRadius
                    leftTop = 0f
                    rightTop = 0f
                    leftBottom = h
                    rightBottom = 0f
                }

                5 -> {
                    var h: Float = cornerRadius
                    leftTop = 0f
                    rightTop = 0f
                    leftBottom = 0f
                    rightBottom = h
                }

                6 -> {
                    var h: Float = cornerRadius
                    leftTop = h
                    rightTop = h
                    leftBottom = 0f
                    rightBottom = 0f
                }

                7 -> {
                    var h: Float = cornerRadius
                    leftTop = 0f
                    rightTop = 0f
                    leftBottom = h
                    rightBottom = h
                }

                8 -> {
                    var h: Float = cornerRadius
                    leftTop = h
                    rightTop = 0f
                    leftBottom = h
                    rightBottom = 0f
                }

                9 -> {
                    var h: Float = cornerRadius
                    leftTop = 0f
                    rightTop = h
                    leftBottom = 0f
                    rightBottom = h
                }

                // Codes 0, 10 and any unknown value keep all four radii at 0 at this point.
                0 -> {}
                else -> {}
            }

            //四个角的x,y半径
            gradientDrawable!!.cornerRadii = floatArrayOf(
                leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom,
                leftBottom, leftBottom
            )
            // The radii array above pairs each corner's x and y radius in the order top-left,
            // top-right, bottom-right, bottom-left, which matches GradientDrawable.
            gradientDrawable?.setColor(bgColor)
            background = gradientDrawable
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For type 10, each draw sets every radius to half the current height, so the ends form
        // semicircles; a 40 px tall view gets 20 px radii. Integer division drops the half pixel
        // for odd heights.
        if (cornerType == 10) {
            //这里把圈圈的直径设置为这个布局的高度.
            val h = this.height / 2
            gradientDrawable?.cornerRadii =
                floatArrayOf(
                    h.toFloat(), h.toFloat(), h.toFloat(), h.toFloat(),
                    h.toFloat(), h.toFloat(), h.toFloat(), h.toFloat()
                )
        }
    }

    /**
     * 动态设置背景
     * @param color
     */
    fun setCustomBg(color: Int): CustomFrameLayout {
        // Changes only the color of the drawable from init and keeps its corners. It returns this
        // so calls can be chained.
        gradientDrawable?.setColor(color)
        return this
    }

}
