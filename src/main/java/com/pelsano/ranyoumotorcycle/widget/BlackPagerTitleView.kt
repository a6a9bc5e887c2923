/*
 * Renders one MagicIndicator tab title as centered, single-line, ellipsized text. It turns bold in
 * selectedColor when selected and returns to normal weight in normalColor when deselected. Both
 * colors are public and start at 0, which is fully transparent, so the caller must set them before
 * the first selection callback. The content bounds report the text's measured width and font
 * height, centered in the view, so the indicator can fit the text.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView

class BlackPagerTitleView : AppCompatTextView, IMeasurablePagerTitleView {
    var selectedColor = 0
    var normalColor = 0

    constructor(context: Context) : super(context) {
        initAttr(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttr(context)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr:Int) : super(context, attrs, defStyleAttr) {
        initAttr(context)
    }

    private fun initAttr(context: Context) {
        gravity = Gravity.CENTER
        //将 padding 的单位 由 dp 转为 px
        val paddingPx = UIUtil.dip2px(context, 10.0)
        setPadding(paddingPx, 0, paddingPx, 0)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
        // The bold typeface is set on the paint, so content bounds read after selection are
        // measured with the bold glyphs.
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
    }

    /**
     * These are empty, so color and weight switch at once instead of blending during a swipe.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
    override fun getContentLeft(): Int {
        var content:String
        val textRect = Rect()
        // Only the line with the most characters is measured. On a tie the first such line wins,
        // because the comparison is strict.
        content =  if (text.toString().contains("\n")) {

            var split = text.toString().split("\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // 取最长的一行
            var max = ""
            for (line in split) {
                if (line.length > max.length) {
                    max = line
                }
            }
            max
        } else {
            text.toString()
        }
        paint.getTextBounds(content,0,content.length,textRect)
        val width = textRect.width()

        // Gives the left edge of the centered text in the parent's coordinates, since left is
        // used.
        return left + this.width / 2 - width / 2
    }

    override fun getContentTop(): Int {
        val metrics = paint.fontMetrics
        val contentHeight = metrics.bottom - metrics.top
        return (height / 2 - contentHeight / 2).toInt()
    }

    override fun getContentRight(): Int {
        var content:String
        val textRect = Rect()
        content =  if (text.toString().contains("\n")) {
            val split = text.toString().split("\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // 取最长的一行
            var max = ""
            for (line in split) {
                if (line.length > max.length) {
                    max = line
                }
            }
            max
        } else {
            text.toString()
        }
        paint.getTextBounds(content,0,content.length,textRect)
        val width = textRect.width()

        // Mirrors getContentLeft, adding the half width instead of subtracting it. Because of
        // integer halving, right minus left is the text width rounded down to even; for example,
        // 81 gives 80.
        return left + this.width / 2 + width / 2
    }

    override fun getContentBottom(): Int {
        val metrics = paint.fontMetrics
        val contentHeight = metrics.bottom - metrics.top
        return (height / 2 + contentHeight / 2).toInt()
    }

}
