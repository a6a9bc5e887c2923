/*
 * Gives a frame layout a solid, optionally rounded background taken from XML attributes. The
 * constructor reads a colour, a corner type and a radius, and builds a GradientDrawable and sets
 * it as the background only when the colour is non-zero. For type 10, onDraw later reshapes that
 * drawable, and setCustomBg recolours it.
 */
package com.lorvivo.comLib.comView

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.pelsano.baselib.R

class CustomFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    private var gradientDrawable: GradientDrawable? = null

    /**
     * The corner type is read only while the drawable is built, except that onDraw checks it for
     * 10 on each draw; changing cornerRadius after init has no effect.
     */
    var cornerType = 0

    var cornerRadius = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFrameLayout)

        //背景色
        val bgColor = typedArray.getColor(R.styleable.CustomFrameLayout_bgColor,0)
        //圆角类型
        cornerType = typedArray.getInt(R.styleable.CustomFrameLayout_cornerType,0)
        //圆角值
        cornerRadius = typedArray.getDimension(R.styleable.CustomFrameLayout_cornerRadius,0f)


        typedArray.recycle()


        //创建控件背景
        if(bgColor!=0){

            // A colour of 0 skips this block and leaves gradientDrawable null, so onDraw and
            // setCustomBg then have nothing to act on.
            gradientDrawable = GradientDrawable()


            var topLeft = 0f

            var topRight = 0f
            var bottomLeft = 0f
            var bottomRight = 0f
            // Types 1 to 9 choose which corners get cornerRadius; any other value, 0 and 10
            // included, leaves all four corners square. For example, type 8 with radius 16 rounds
            // only the two left corners.
            when(cornerType){
                1->{
                    topLeft = cornerRadius
                    topRight = cornerRadius
                    bottomLeft = cornerRadius
                    bottomRight = cornerRadius
                }
                2->{
                    topLeft = cornerRadius
                }
                3->{
                    topRight = cornerRadius
                }
                4->{
                    bottomLeft = cornerRadius
                }
                5->{
                    bottomRight = cornerRadius
                }
                6->{
                    topLeft = cornerRadius
                    topRight = cornerRadius
                }
                7->{
                    bottomLeft = cornerRadius
                    bottomRight = cornerRadius
                }
                8->{
                    topLeft = cornerRadius
                    bottomLeft = cornerRadius
                }
                9->{
                    topRight= cornerRadius
                    bottomRight= cornerRadius
                }

            }

            // 顺序：左上、右上、右下、左下
            gradientDrawable?.setCornerRadii(
                    floatArrayOf(
                            topLeft,topLeft,topRight,topRight,
                            bottomRight,bottomRight,bottomLeft,bottomLeft
                    )
            )

            gradientDrawable?.setColor(bgColor)

            background = gradientDrawable

        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The radius is half the height in whole pixels, so a height of 45 gives 22; it is worked
        // out again on every draw, so it follows size changes.
        if(cornerType == 10){
            // 圆形
            val radius = height / 2
            gradientDrawable?.cornerRadii = floatArrayOf(radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat())
        }
    }

    /**
     * Returns the view for chaining; the corners keep their shape.
     */
    fun setCustomBg(bgColor:Int) = apply { gradientDrawable?.setColor(bgColor) }
}
