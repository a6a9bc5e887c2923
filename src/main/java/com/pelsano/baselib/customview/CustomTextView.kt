/*
 * Gives an AppCompatTextView a solid-color GradientDrawable background whose corners are chosen by
 * the cornerType and cornerRadius attributes, read from the CustomFrameLayout styleable set. The
 * drawable is built once in init, and only when bgColor is non-zero. After that, setCustomBg and
 * setCustomColorBg can only recolor it, and onDraw rewrites its radii to half the height when
 * cornerType is 10. Corner type and radius are private, so the shape cannot change from outside
 * after inflation.
 */
package com.pelsano.baselib.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.pelsano.baselib.R

class CustomTextView @JvmOverloads
constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0) : AppCompatTextView(context, attrs, defStyleAttr) {
    // Set only in init. onDraw reads it on every draw to decide whether to apply height-based
    // radii.
    private var cornerType=0
    private var cornerRadius=0.toFloat()
    private var gradientDrawable : GradientDrawable?=null

    //set bg online
    fun setCustomBg(color: Int): CustomTextView{
        // Recolors the existing drawable and returns this for chaining. When no drawable exists,
        // the call only returns.
        gradientDrawable?.setColor(color)
        return this
    }

    fun setCustomColorBg(color: Int) : CustomTextView{
        // Expects a color resource id, resolved through ContextCompat for the current context.
        gradientDrawable?.setColor(ContextCompat.getColor(context,color))
        return this
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFrameLayout)
        // Zero doubles as "no background": the view keeps its default background, and both color
        // setters then do nothing.
        val cusBgColor = typedArray.getColor(R.styleable.CustomFrameLayout_bgColor, 0)
        cornerType = typedArray.getInt(R.styleable.CustomFrameLayout_cornerType, 0)
        // getDimension returns pixels, so a 6dp attribute becomes 6 times the display density.
        cornerRadius = typedArray.getDimension(R.styleable.CustomFrameLayout_cornerRadius, 0f)
        typedArray.recycle()
        if (cusBgColor != 0){
            // radii order: left top, right top, right bottom, left bottom
            val cornerArray = when(cornerType) {
                //none
                0 -> {
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                }
                //all
                1 -> {
                    // All eight values equal cornerRadius, so every corner gets a circular arc of
                    // that radius.
                    floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius
                    )
                }

                //right top left bottom
                11 ->{
                    // With cornerRadius 10 this gives [0, 0, 10, 10, 0, 0, 10, 10], rounding the
                    // top-right and bottom-left corners, the diagonal opposite of type 12.
                    floatArrayOf(0f,0f,cornerRadius,cornerRadius,0f,0f,cornerRadius,cornerRadius)
                }

                //left top right bottom
                12 ->{
                    floatArrayOf(cornerRadius,cornerRadius,0f,0f,cornerRadius,cornerRadius,0f,0f)
                }

                //only left top
                2 -> {
                    // The branch order does not matter, because when matches exact values, so 11
                    // and 12 listed above still act as their own cases.
                    floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                }
                //only right top
                3 -> {
                    floatArrayOf(
                        0f,
                        0f,
                        cornerRadius,
                        cornerRadius,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                }
                //only left bottom
                4 -> {
                    floatArrayOf(
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        cornerRadius,
                        cornerRadius
                    )
                }
                //only right bottom
                5 -> {
                    floatArrayOf(
                        0f,
                        0f,
                        0f,
                        0f,
                        cornerRadius,
                        cornerRadius,
                        0f,
                        0f
                    )
                }
                //top
                6 -> {
                    floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                }
                //bottom
                7 -> {
                    // Pairs five to eight hold the bottom-right and bottom-left corners, so only
                    // the lower edge is rounded.
                    floatArrayOf(
                        0f,
                        0f,
                        0f,
                        0f,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius
                    )
                }
                //left
                8 -> {
                    floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        0f,
                        0f,
                        0f,
                        0f,
                        cornerRadius,
                        cornerRadius
                    )
                }
                //right
                9 -> {
                    floatArrayOf(
                        0f,
                        0f,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        0f,
                        0f
                    )
                }
                else -> {
                    // Covers 10, which has no branch of its own here and starts square until
                    // onDraw runs. It also covers any value without a branch, such as 13.
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                }
            }
            // The drawable is built only in this branch; otherwise gradientDrawable stays null for
            // the life of the view.
            gradientDrawable = GradientDrawable().apply {
                cornerRadii = cornerArray
            }
            gradientDrawable?.setColor(cusBgColor)
            // Replaces any background given in XML or by a style.
            background = gradientDrawable
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cornerType == 10){
            // Takes half of the current height, truncated, so a 45 px tall view gets 22f on every
            // corner.
            val height = (height/2)
            gradientDrawable?.apply {
                cornerRadii =  floatArrayOf(height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat())
            }
        }
    }
}
