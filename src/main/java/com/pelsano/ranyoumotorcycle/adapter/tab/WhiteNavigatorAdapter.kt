/*
 * Fills a MagicIndicator common navigator with one BlackBlockPagerTitleView per entry in titles,
 * at 14sp, and adds no indicator line. getCount sets how many times getTitleView is called.
 * Tapping a title sets the bound ViewPager2 to that index.
 */
package com.pelsano.ranyoumotorcycle.adapter.tab

import android.content.Context

import androidx.viewpager2.widget.ViewPager2

import com.pelsano.ranyoumotorcycle.widget.BlackBlockPagerTitleView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 黑色块样式的标题栏，无指示器
 */
class WhiteNavigatorAdapter(private val titles: List<String>, private val mViewPager2: ViewPager2): CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val pagerTitleView = BlackBlockPagerTitleView(context)
        pagerTitleView.text = titles[index]
        pagerTitleView.textSize = 14f
        pagerTitleView.setOnClickListener {
            mViewPager2.currentItem = index
        }
        return pagerTitleView
    }

    /**
     * Returning null means no indicator is added beneath the titles.
     */
    override fun getIndicator(context: Context?): IPagerIndicator? {
        return null
    }
}
