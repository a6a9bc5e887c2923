/*
 * Fills a MagicIndicator common navigator with one GrayBlockPagerTitleView per entry in titles, at
 * 14sp, and adds no indicator line. The navigator asks getCount for the number of tabs and then
 * calls getTitleView once for each index in that range. Tapping a title sets the bound ViewPager2
 * to the same index.
 */
package com.pelsano.ranyoumotorcycle.adapter.tab

import android.content.Context

import androidx.viewpager2.widget.ViewPager2

import com.pelsano.ranyoumotorcycle.widget.GrayBlockPagerTitleView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 灰色块样式的标题栏，无指示器
 */
class GrayBlockNavigatorAdapter(private val titles: List<String>, private val mViewPager2: ViewPager2): CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val pagerTitleView = GrayBlockPagerTitleView(context)
        pagerTitleView.text = titles[index]
        pagerTitleView.textSize = 14f
        pagerTitleView.setOnClickListener {
            mViewPager2.currentItem = index
        }
        return pagerTitleView
    }

    /**
     * Returning null means the navigator draws no indicator under the titles.
     */
    override fun getIndicator(context: Context?): IPagerIndicator? {
        return null
    }
}
