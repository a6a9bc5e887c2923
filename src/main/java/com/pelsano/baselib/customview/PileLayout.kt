/*
 * Shows up to maxCount child views, usually round avatar images, as a horizontal row where each
 * child overlaps the one before it by pileWidth. The style attributes are read once at
 * construction. onMeasure sizes the row from the height spec, and onLayout places each child as a
 * square whose side is the measured height. Children are added through addUrl or addViewInt.
 * Children past maxCount stay attached but are neither measured nor positioned here.
 */
package com.pelsano.baselib.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.makeramen.roundedimageview.RoundedImageView
import com.pelsano.baselib.R
import com.pelsano.baselib.utils.AppUtils
import com.pelsano.baselib.utils.ImageLoader

/**
 * 多张头像叠加
 */
class PileLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ViewGroup(context, attrs, defStyleAttr) {


    protected var vertivalSpace = 0f
    protected var pileWidth = 0f
    /**
     * Cap on how many children are measured and laid out; defaults to 4.
     */
    private var maxCount: Int

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PileLayout)
        vertivalSpace =
            array.getDimension(R.styleable.PileLayout_PileLayout_vertivalSpace,
                dp2px(4f))
        pileWidth =
            array.getDimension(R.styleable.PileLayout_PileLayout_pileWidth,
                dp2px(10f))
        maxCount =
            array.getInteger(R.styleable.PileLayout_PileLayout_maxcount, 4)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        var width = 0
        var height = 0

        var cCount = childCount

        // Only the first maxCount children take part, so extra children keep no position in this
        // layout.
        if (cCount > maxCount) {
            cCount = maxCount
        }

        var cHeight = 0

        for (i in 0 until cCount) {
            val childView = getChildAt(i)
            measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }

        // Each child is treated as a square as tall as the height spec, minus one overlap per gap;
        // e.g. height 40, pileWidth 10, three children gives 40*3 - 10*2 = 100.
        if (cCount > 0) {
            cHeight = heightSize * cCount - pileWidth.toInt() * (cCount - 1)
        }

        width = if (widthMode != MeasureSpec.EXACTLY) cHeight else widthSize

        // 高度未精确指定时，取当前View的高度（已含上下内边距）
        height = if (heightMode != MeasureSpec.EXACTLY)
            // On the first measure pass this.height is still 0, so a non-exact height collapses to
            // just the vertical padding.
            if (this.height > 0) this.height else paddingTop + paddingBottom
        else
            heightSize

        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cl = paddingLeft

        var cCount = childCount
        if (cCount > maxCount) {
            cCount = maxCount
        }
        val ct = paddingTop
        // The side of each square is the measured height, which can differ from the spec size that
        // onMeasure used for the row width.
        val heightSize = measuredHeight
        var cParams: ViewGroup.MarginLayoutParams

        var cl1 = cl
        for (i in 0 until cCount) {
            val cView = getChildAt(i)
            // This cast depends on the generateLayoutParams overrides below, which give every
            // child MarginLayoutParams.
            cParams = cView.layoutParams as ViewGroup.MarginLayoutParams

            val left1 = cl1
            val top1 = ct + cParams.topMargin
            val right1 = cl1 + heightSize
            val bottom1 = ct + cParams.topMargin + heightSize
            cView.layout(left1, top1, right1, bottom1)

            // 下一个子View向右偏移，与前一个重叠 pileWidth
            cl1 +=  heightSize - pileWidth.toInt() ;
        }
    }


    /**
     * These three overrides make children built from XML, added without params, or added with
     * plain params all carry margin params for the cast in onLayout.
     */
    override fun generateLayoutParams(attrs: AttributeSet): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(p)
    }

    /**
     * Converts dp to pixels with the screen's display metrics; at density 2, 4dp becomes 8px.
     */
    fun dp2px(dpValue: Float): Float {
        val scale = this.resources.displayMetrics

        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue,
            scale
        )
    }


    fun addUrlsTest() {

        addImage("http://img2.imgtn.bdimg.com/it/u=1323095683,1217250451&fm=26&gp=0.jpg")
        addImage("http://img1.imgtn.bdimg.com/it/u=1139238001,3691944412&fm=15&gp=0.jpg")
        addImage("http://img5.imgtn.bdimg.com/it/u=4011807851,3830478046&fm=26&gp=0.jpg")
        addImage("http://img0.imgtn.bdimg.com/it/u=3741733804,1966033566&fm=26&gp=0.jpg")
    }


    fun addUrl(url: String) {
        addImage(url)
    }
    /**
     * Adds at most five oval images from drawable resource ids, because the post-increment counter
     * stops the sixth; only maxCount of them are shown.
     */
    fun addViewInt( intArray:IntArray) {
        var i=0
        intArray.forEach {
                if (i ++<5) {
                    val imageView = RoundedImageView(context)
                    imageView.isOval = true
                    imageView.setImageResource(it)
                    addView(imageView)
                }

        }

    }

    /**
     * Requests a 40dp square, oval, center-cropped image loaded from the URL; onLayout still sizes
     * it to this view's measured height.
     */
    private fun addImage(url: String) {
        val imageView = RoundedImageView(context)
       val params=generateDefaultLayoutParams()
         params.height=AppUtils.dp2px(40f).toInt()
        params.width=AppUtils.dp2px(40f).toInt()
        imageView.layoutParams = params
        imageView.isOval = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoader.loadCircle(url, imageView, context)
        addView(imageView)
    }
}
