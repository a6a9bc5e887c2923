/*
 * Renders one MagicIndicator tab title as centered, single-line text that is cut off with an
 * ellipsis. When selected it draws in the selected color on a dark rounded block; when deselected
 * it uses the normal color with no background. Scroll progress is ignored, so the style changes
 * only on those two calls. The four content bounds let the indicator size itself to the text
 * rather than to the whole view.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.pelsano.ranyoumotorcycle.R
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView

/**
 * MagicIndicator使用
 */
class BlackBlockPagerTitleView : AppCompatTextView, IMeasurablePagerTitleView {
    private var mSelectedColor = 0
    private var mNormalColor = 0

     constructor(context: Context) : super(context) {
        initAttr(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttr(context)
    }
     constructor(context: Context, attrs: AttributeSet,defStyleAttr:Int) : super(context, attrs,defStyleAttr) {
         initAttr(context)
     }

    private fun initAttr(context: Context) {
        gravity = Gravity.CENTER
        // By default the text is white when selected and the medium font color otherwise; setColor
        // can replace both.
        mSelectedColor = ContextCompat.getColor(context,R.color.com_white)
        mNormalColor = ContextCompat.getColor(context,R.color.font_medium)

        //将 padding 的单位 由 dp 转为 px
        val paddingPx = UIUtil.dip2px(context, 10.0)
        // Adds horizontal padding only: 10dp converted to pixels for the current density.
        setPadding(paddingPx, 0, paddingPx, 0)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(mSelectedColor)
        setBackgroundResource(R.drawable.shape_solid_1a1a1a_radius_10)
    }

    /**
     * Resolves both resource ids at once, but the shown color changes only on the next onSelected
     * or onDeselected call.
     */
    fun setColor(selectId:Int, normalId:Int) {
        mSelectedColor = ContextCompat.getColor(context,selectId)
        mNormalColor = ContextCompat.getColor(context,normalId)


    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(mNormalColor)
        // Resource id 0 removes the background block.
        setBackgroundResource(0)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
    override fun getContentLeft(): Int {
        var content:String
        val textRect = Rect()
        // Multi-line text is measured by its longest line in characters, not pixels. Trailing
        // empty lines are dropped, so 'ab\nlonger\n' measures 'longer'.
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

        // Centers the text width within the view in parent coordinates. For example, left 100,
        // view width 200 and text width 80 give 100 + 100 - 40 = 160.
        return left + this.width / 2 - width / 2
    }

    override fun getContentTop(): Int {
        val metrics = paint.getFontMetrics()
        val contentHeight = metrics.bottom - metrics.top
        // Uses the font's full top-to-bottom height, not the drawn text, centered vertically. For
        // example, height 60 and content height 24 give 60/2 - 24/2 = 18.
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

        return left + this.width / 2 + width / 2
    }

    override fun getContentBottom(): Int {
        val metrics = paint.fontMetrics
        val contentHeight = metrics.bottom - metrics.top
        return (height / 2 + contentHeight / 2).toInt()
    }

}
