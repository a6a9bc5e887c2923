/*
 * Builds ViewPager2 tabs from BlackPagerTitleView cells whose selected, normal and indicator
 * colors are color resource ids, with defaults supplied in the constructor. The ids are resolved
 * to colors only when the navigator asks for views, so setNewColor can swap the palette and
 * trigger a rebuild.
 */
package com.pelsano.ranyoumotorcycle.adapter.tab

import android.content.Context
import androidx.viewpager2.widget.ViewPager2
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.widget.BlackPagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class CommunityTabAdapter constructor(
    private val titles: List<String>,
    private val mViewPage: ViewPager2,
    private var mSelectedColor: Int = R.color.font_bold,
    private var mNormalColor: Int = R.color.font_medium,
    private var mIndicatorColor: Int = R.color._d7000f) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = BlackPagerTitleView(context)
        simplePagerTitleView.text = titles[index]
        simplePagerTitleView.textSize = 16f
        simplePagerTitleView.setOnClickListener { mViewPage.currentItem = index }
        // ColorUtils.getColor turns the stored resource id into a color value here, on every
        // build.
        simplePagerTitleView.selectedColor =
            ColorUtils.getColor(context, mSelectedColor)
        simplePagerTitleView.normalColor = ColorUtils.getColor(context, mNormalColor)
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(ColorUtils.getColor(context, mIndicatorColor))
        // Draws a 25dp by 2dp line of fixed width, whatever the title's width, offset 2dp by
        // yOffset.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
        indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.yOffset = UIUtil.dip2px(context, 2.0).toFloat()
        return indicator
    }

    /**
     * The arguments must be color resource ids, not color values, because they are passed to
     * ColorUtils.getColor.
     */
    fun setNewColor(selectedColor: Int, normalColor: Int, indicatorColor: Int) {
        mSelectedColor = selectedColor
        mNormalColor = normalColor
        mIndicatorColor = indicatorColor

        // Without this, the new ids would apply only to views built later; the refresh makes the
        // navigator rebuild the titles and the indicator.
        notifyDataSetChanged()
    }

}
