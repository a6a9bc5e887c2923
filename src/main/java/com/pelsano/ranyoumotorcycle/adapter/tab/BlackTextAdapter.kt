/*
 * Builds MagicIndicator tabs that are not tied to a pager. A tap first reports the index to
 * callBack, then tells the FragmentContainerHelper, so that it moves the selection and the
 * indicator. Titles use fixed bold and medium font colors and a red 2dp underline.
 */
package com.pelsano.ranyoumotorcycle.adapter.tab

import android.content.Context
import androidx.core.content.ContextCompat
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.ranyoumotorcycle.R
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class BlackTextAdapter @JvmOverloads constructor(
    val titles: List<String>,
    private val mContent: Context,
    private val mFragmentContainerHelper: FragmentContainerHelper,
    val callBack:(Int)->Unit
) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        // There is one tab per title; an empty list gives no tabs.
        return titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = SimplePagerTitleView(context)
        simplePagerTitleView.setOnClickListener {
            // The callback runs before the helper updates the selection, so it sees the tap before
            // the tab's look changes.
            callBack.invoke(index)
            mFragmentContainerHelper.handlePageSelected(index)
        }
        simplePagerTitleView.text = titles[index]
        simplePagerTitleView.textSize = 16f
        simplePagerTitleView.selectedColor = ContextCompat.getColor(mContent, R.color.font_bold)
        simplePagerTitleView.normalColor = ContextCompat.getColor(mContent, R.color.font_medium)
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // Here the color is resolved from the indicator's context, whereas the titles use
        // mContent.
        indicator.setColors(ColorUtils.getColor(context, R.color._d7000f))
        // MODE_WRAP_CONTENT sizes the line to the title's content; its height is 2dp, with a 2dp
        // yOffset.
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
        indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.yOffset = UIUtil.dip2px(context, 2.0).toFloat()
        return indicator
    }

}
