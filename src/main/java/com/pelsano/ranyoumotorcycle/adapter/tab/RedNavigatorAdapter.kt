/*
 * Fills a MagicIndicator common navigator with BlackPagerTitleView titles and a red line indicator
 * under the selected tab. Title colours and the line colour are read from mContent, while sizes
 * are converted with the context the navigator passes in. Tapping a title sets the bound
 * ViewPager2 to the same index, so the titles and pages stay in step.
 */
package com.pelsano.ranyoumotorcycle.adapter.tab

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.widget.BlackPagerTitleView

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 标题栏，带固定宽度的红色指示线
 */
class RedNavigatorAdapter(private val titles: List<String>, private val mViewPager2: ViewPager2, private val mContent: Context): CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val pagerTitleView = BlackPagerTitleView(context)
        pagerTitleView.text = titles[index]
        pagerTitleView.textSize = 14f
        pagerTitleView.setOnClickListener {
            mViewPager2.currentItem = index
        }
        // The title shows font_bold when its tab is selected and font_medium otherwise.
        pagerTitleView.selectedColor = ContextCompat.getColor(mContent, R.color.font_bold)
        pagerTitleView.normalColor = ContextCompat.getColor(mContent, R.color.font_medium)
        return pagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(ContextCompat.getColor(mContent, R.color._ed1c24))
        // In MODE_EXACTLY the line is always lineWidth wide, whatever the length of the title.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        // dip2px turns dp into pixels by screen density. For example, at a density of 2.0, this 25
        // dp width becomes 50 px and the 2 dp height and offset each become 4 px.
        indicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
        indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.yOffset = UIUtil.dip2px(context, 2.0).toFloat()
        return indicator
    }
}
