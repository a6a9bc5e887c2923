/*
 * ConstraintLayout that paints its own rounded background from XML attributes. init reads bgColor,
 * cornerType and cornerRadius once. A nonzero color creates a GradientDrawable whose four corner
 * radii follow cornerType, and onDraw reshapes it into a pill when cornerType is 10. setCustomBg
 * recolors the same drawable later, so all of this depends on the drawable created in init.
 */
package com.pelsano.baselib.customview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelsano.baselib.R

/**
 * 自定义圆角背景的ConstraintLayout
 */
class CustomConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Null when bgColor is 0; setCustomBg and the type-10 rounding then do nothing.
     */
    private var gradientDrawable: GradientDrawable? = null
    /**
     * cornerType and cornerRadius are read in init. Changing them afterwards does not rebuild the
     * radii, though cornerType is checked again on each onDraw.
     */
    var cornerType = 0
    var cornerRadius = 0f

    init {

        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CustomConstraintLayout)
        val bgColor = typedArray.getColor(R.styleable.CustomConstraintLayout_bgColor, 0)
        cornerType = typedArray.getInt(R.styleable.CustomConstraintLayout_cornerType, 0)
        cornerRadius = typedArray.getDimension(R.styleable.CustomConstraintLayout_cornerRadius, 0f)
        typedArray.recycle()
        // A color of 0 (fully transparent) is treated as unset, so no drawable is created and the
        // view keeps whatever background it already had.
        if (bgColor != 0) {
            // The corner values computed below are written as x,y pairs in GradientDrawable order:
            // top-left, top-right, bottom-right, bottom-left.
            gradientDrawable = GradientDrawable()

            //设置圆角半径
            var leftTop = 0f
            var rightTop = 0f
            var leftBottom = 0f
            var rightBottom = 0f
            var h: Float

            // The corner codes are: 1 all four, 2 top-left, 3 top-right, 4 bottom-left, 5
            // bottom-right, 6 both top, 7 both bottom, 8 both left, 9 both right. Any other value,
            // including 10, leaves all corners square at this point.
            when (cornerType) {
                1 -> {
                    h = cornerRadius
                    leftTop = h
                    rightTop = h
                    leftBottom = h
                    rightBottom = h
                }
                2 -> {
                    h = cornerRadius
                    leftTop = h
                    rightTop = 0f
                    leftBottom = 0f
                    rightBottom = 0f
                }
                3 -> {
                    h = cornerRadius
                    leftTop = 0f
                    rightTop = h
                    leftBottom = 0f
                    rightBottom = 0f
                }
                4 -> {
                    h = cornerRadius
                    leftTop = 0f
                    rightTop = 0f
                    leftBottom = h
                    rightBottom = 0f
                }
                5 -> {
                    h = cornerRadius
                    leftTop = 0f
                    rightTop = 0f
                    leftBottom = 0f
                    rightBottom = h
                }
                6 -> {
                    h = cornerRadius
                    leftTop = h
                    rightTop = h
                    leftBottom = 0f
                    rightBottom = 0f
                }
                7 -> {
                    h = cornerRadius
                    leftTop = 0f
                    rightTop = 0f
                    leftBottom = h
                    rightBottom = h
                }
                8 -> {
                    h = cornerRadius
                    leftTop = h
                    rightTop = 0f
                    leftBottom = h
                    rightBottom = 0f
                }
                9 -> {
                    h = cornerRadius
                    leftTop = 0f
                    rightTop = h
                    leftBottom = 0f
                    rightBottom = h
                }
                else -> {}
            }

            //四个角的x,y半径
            gradientDrawable!!.cornerRadii = floatArrayOf(
                leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom,
                leftBottom, leftBottom
            )
            val mainBgColor = bgColor

            gradientDrawable?.setColor(mainBgColor)
            // Setting the drawable as the background replaces any background given in the layout
            // XML.
            background = gradientDrawable
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Type 10 makes a pill shape. The radius is half the current height and is recomputed on
        // every draw, so it follows size changes; for example, a 48 px tall layout gets a radius
        // of 24 on every corner.
        if (cornerType == 10) {
            //这里把圈圈的直径设置为这个布局的高度.
            val r = height / 2
            gradientDrawable?.cornerRadii =
                floatArrayOf(
                    r.toFloat(), r.toFloat(), r.toFloat(), r.toFloat(),
                    r.toFloat(), r.toFloat(), r.toFloat(), r.toFloat()
                )
        }
    }

    //动态设置背景色
    fun setCustomBg(color: Int): CustomConstraintLayout {
        // Recolors only the drawable built in init and returns this so calls can be chained.
        gradientDrawable?.setColor(color)
        return this
    }

}
