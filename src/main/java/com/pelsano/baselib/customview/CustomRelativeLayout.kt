/*
 * Gives a RelativeLayout a rounded, solid-color GradientDrawable background, built once during
 * construction from the bgColor, cornerType and cornerRadius attributes of the CustomFrameLayout
 * styleable set. Afterwards setCustomBg and setCustomColorBg recolor that drawable, and onDraw
 * reshapes it for cornerType 10 using the current height.
 */
package com.pelsano.baselib.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.pelsano.baselib.R

class CustomRelativeLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0) : RelativeLayout(context, attrs, defStyleAttr) {
    // Changing this after construction only decides whether onDraw applies the height-based radii.
    // The other shapes are fixed in init.
    var cornerType=0
    var cornerRadius=0.toFloat()
    private var gradientDrawable : GradientDrawable?=null

    // Returns this for chaining, and does nothing else when no drawable was built, which happens
    // when bgColor is absent or 0 in XML.
    fun setCustomBg(color: Int): CustomRelativeLayout{
        gradientDrawable?.setColor(color)
        return this
    }

    fun setCustomColorBg(color: Int) : CustomRelativeLayout{
        // Expects a color resource id and resolves it through ContextCompat.
        gradientDrawable?.setColor(ContextCompat.getColor(context,color))
        return this
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFrameLayout)
        // This is a local value that is not kept, so the drawable holds the only copy of the
        // color.
        val cusBgColor = typedArray.getColor(R.styleable.CustomFrameLayout_bgColor, 0)
        cornerType = typedArray.getInt(R.styleable.CustomFrameLayout_cornerType, 0)
        cornerRadius = typedArray.getDimension(R.styleable.CustomFrameLayout_cornerRadius, 0f)
        typedArray.recycle()
        // A zero color skips the whole build and leaves gradientDrawable null.
        if (cusBgColor != 0){
            // radii order: left top, right top, right bottom, left bottom
            val cornerArray = when(cornerType) {
                //none
                0 -> {
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                }
                //all
                1 -> {
                    floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                }
                //only left top
                2 -> {
                    floatArrayOf(cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, 0f, 0f)
                }
                //only right top
                3 -> {
                    floatArrayOf(0f, 0f, cornerRadius, cornerRadius, 0f, 0f, 0f,0f)
                }
                //only left bottom
                4 -> {
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius)
                }
                //only right bottom
                5 -> {
                    floatArrayOf(0f,0f,0f,0f,cornerRadius, cornerRadius,0f ,0f)
                }
                //top
                6 -> {
                    floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f)
                }
                //bottom
                7 -> {
                    floatArrayOf(0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius,cornerRadius)
                }
                //left
                8 -> {
                    floatArrayOf(cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius)
                }
                //right
                9 -> {
                    floatArrayOf(0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius,0f, 0f)
                }
                //circle
                10 -> {
                    //will set float with view height
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                }
                else -> {
                    // Any other value falls back to square corners here, including 11 to 13, which
                    // CustomLinearLayout handles.
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                }
            }
            gradientDrawable =GradientDrawable().apply{
                cornerRadii = cornerArray
            }
            gradientDrawable?.setColor(cusBgColor)
            // Replaces any background given in XML.
            background = gradientDrawable
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cornerType == 10){
            // For a height of 80 px each radius becomes 40f, which turns the short ends into
            // semicircles.
            val height = (height/2)
            gradientDrawable?.apply {
                cornerRadii = floatArrayOf(height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat())
            }
        }
    }
}
