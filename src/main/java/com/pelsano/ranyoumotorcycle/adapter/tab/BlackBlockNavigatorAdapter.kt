/*
 * Builds the MagicIndicator tabs for a ViewPager2 as BlackBlockPagerTitleView cells with 14sp
 * text; tapping a cell selects that page, and no indicator line is drawn.
 */
package com.pelsano.ranyoumotorcycle.adapter.tab

import android.content.Context
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.widget.BlackBlockPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class BlackBlockNavigatorAdapter @JvmOverloads constructor(
    private val titles: List<String>,
    private val mViewPager2: ViewPager2
) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = BlackBlockPagerTitleView(context)
        simplePagerTitleView.text = titles[index]
        simplePagerTitleView.textSize = 14f
        // The index is captured per view, so each cell jumps to its own page.
        simplePagerTitleView.setOnClickListener { mViewPager2.currentItem = index }
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator? {
        // Returning null leaves the navigator without an indicator, so selection shows only
        // through the title views.
        return null
    }
}
