/*
 * Builds white-underlined ViewPager2 tabs from a title array, using the tab_normal and
 * tab_selected colors; a tap selects that page.
 */
package com.pelsano.ranyoumotorcycle.adapter.tab

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class CollectNavigatorAdapter @JvmOverloads constructor(
    private val titles: Array<String>,
    private val mViewPager2: ViewPager2,
    private val mContent: Context
) : CommonNavigatorAdapter() {


    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val simplePagerTitleView = SimplePagerTitleView(context)
        simplePagerTitleView.text = titles[index]
        simplePagerTitleView.textSize = 16f
        // Each listener keeps its own index, so a tap jumps straight to that page.
        simplePagerTitleView.setOnClickListener { mViewPager2.currentItem = index }
        // Colors come from mContent rather than from the nullable context passed in.
        simplePagerTitleView.normalColor = ContextCompat.getColor(mContent, R.color.tab_normal)
        simplePagerTitleView.selectedColor = ContextCompat.getColor(mContent, R.color.tab_selected)
        return simplePagerTitleView
    }

    override fun getTitleWeight(context: Context?, index: Int): Float {
        // Every title returns the same value, so where the navigator uses weights, the tabs share
        // the space equally; 30dp in pixels matters only as a ratio.
        return SizeUtils.dp2pxFloat(30F)
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val linePagerIndicator = LinePagerIndicator(context)
        // Only the color is set, so the line keeps LinePagerIndicator's default mode and sizes.
        linePagerIndicator.setColors(Color.parseColor("#FFFFFF"))
        return linePagerIndicator
    }
}
