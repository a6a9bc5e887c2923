/*
 * Fills a MagicIndicator common navigator with SimplePagerTitleView titles at 16sp and a line
 * indicator that follows the width of each title. Both title colours come from mContent resources.
 * The line colour is parsed from a hex string. Tapping a title sets the bound ViewPager2 to the
 * same index.
 */
package com.pelsano.ranyoumotorcycle.adapter.tab

import android.content.Context
import android.graphics.Color

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.pelsano.ranyoumotorcycle.R

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 标题栏，指示线宽度随标题内容
 */
class TitleNavigatorAdapter(private val titles: List<String>, private val mViewPager2: ViewPager2, private val mContent: Context): CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return titles.size
    }

    /**
     * Here context is nullable, unlike in the other tab adapters, and it is passed straight to the
     * title view.
     */
    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val pagerTitleView = SimplePagerTitleView(context)
        pagerTitleView.text = titles[index]
        pagerTitleView.textSize = 16f
        pagerTitleView.setOnClickListener {
            mViewPager2.currentItem = index
        }
        pagerTitleView.normalColor = ContextCompat.getColor(mContent, R.color.font_medium)
        pagerTitleView.selectedColor = ContextCompat.getColor(mContent, R.color.font_bold)
        return pagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        // The hex string is parsed again each time the navigator asks for an indicator.
        indicator.setColors(Color.parseColor("#F93247"))
        // In MODE_WRAP_CONTENT the line width follows the title's content instead of a fixed size.
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
        indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.yOffset = UIUtil.dip2px(context, 2.0).toFloat()
        return indicator
    }
}
