/*
 * Gives a LinearLayout a solid-color GradientDrawable background whose corners are chosen by the
 * bgColor, cornerType and cornerRadius attributes of the CustomFrameLayout styleable set. The init
 * block reads those attributes and calls setGradientDrawable, which maps cornerType to an
 * eight-value radii array and installs a new drawable as the background. setCusCornerType reruns
 * that build, while setCustomBg and setCustomColorBg only recolor the current drawable. For
 * cornerType 10, onDraw replaces the radii with half the view height.
 */
package com.pelsano.baselib.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.pelsano.baselib.R

class CustomLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0): LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Fill color as a color int, where 0 means no drawable is built. It is kept so that a later
     * setCusCornerType rebuilds with the last color set.
     */
    var cusBgColor=0
    var cornerType=0
    /**
     * Holds pixels, since getDimension converts the XML dimension. Assigning it directly does not
     * rebuild the drawable; only a later setGradientDrawable call picks it up.
     */
    var cornerRadius=0.toFloat()
    private var gradientDrawable : GradientDrawable?=null

    /**
     * Rebuilds the background from the stored color and radius, so a color passed earlier to
     * setCustomBg survives the new shape.
     */
    fun setCusCornerType(cornerType: Int) {
        this.cornerType = cornerType
        setGradientDrawable()
    }

    /**
     * Stores the raw color int and returns this for chaining. When no drawable exists yet, because
     * the color was 0 at init, nothing is drawn until setCusCornerType builds one.
     */
    fun setCustomBg(color: Int): CustomLinearLayout{
        cusBgColor=color
        val bgColor = cusBgColor
        gradientDrawable?.setColor(bgColor)
        return this
    }

    fun setCustomColorBg(color: Int) : CustomLinearLayout{
        // Takes a color resource id and resolves it through ContextCompat, unlike setCustomBg,
        // which takes the color value itself.
        cusBgColor = ContextCompat.getColor(context,color)
        val bgColor = cusBgColor
        gradientDrawable?.setColor(bgColor)
        return this
    }

    init{
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFrameLayout)
        cusBgColor = typedArray.getColor(R.styleable.CustomFrameLayout_bgColor, 0)
        cornerType = typedArray.getInt(R.styleable.CustomFrameLayout_cornerType, 0)
        cornerRadius = typedArray.getDimension(R.styleable.CustomFrameLayout_cornerRadius, 0f)
        typedArray.recycle()
        setGradientDrawable()
    }

    private fun setGradientDrawable(){
        // A zero color leaves the current background and gradientDrawable untouched.
        if (cusBgColor == 0){
            return
        }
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
                // Each corner takes an x and a y radius. With cornerRadius 8 this gives [8, 8, 0,
                // 0, 0, 0, 0, 0], so only the top-left corner is rounded.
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
            //right top left bottom
            11 -> {
                floatArrayOf(0f, 0f, cornerRadius, cornerRadius, 0f, 0f, cornerRadius,cornerRadius)
            }
            //left top right bottom
            12 -> {
                floatArrayOf(cornerRadius, cornerRadius, 0f, 0f, cornerRadius, cornerRadius, 0f,0f)
            }
            //all except right top
            13 -> {
                floatArrayOf(cornerRadius, cornerRadius, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
            }
            else -> {
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            }
        }
        // Every call creates a fresh drawable, so a color applied to the old one carries over only
        // through cusBgColor.
        gradientDrawable = GradientDrawable().apply {
            cornerRadii = cornerArray
        }
        gradientDrawable?.setColor(cusBgColor)
        background = gradientDrawable
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cornerType == 10){
            // Uses integer division, so a height of 121 px gives 60 and every radius becomes 60f,
            // rounding the short sides fully.
            val height = (height/2)
            val cornerArrays = floatArrayOf(height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat())
            gradientDrawable?.cornerRadii = cornerArrays
        }
    }
}
