/*
 * Builds the tab strip for the message center's pager indicator: one title view per entry in
 * titles, and a single line indicator under the selected tab. Tapping a title moves the center's
 * ViewPager2 to the same index, so tab order must match page order.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.content.Context
import android.graphics.Color
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MyMessageCenterTabNavigatorAdapter(
    private val center: MyMessageCenter,
    private val titles: Array<String>
) : CommonNavigatorAdapter() {
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val view = SimplePagerTitleView(context)
        // getCount returns titles.size, so each requested index stays within the array.
        view.text = titles[index]
        view.textSize = 16.0f
        // Tapping a tab switches the pager to that page
        view.setOnClickListener {
            // The pager is looked up on every tap, so the center's layout must contain viewPager
            // by then.
            center.findViewById<ViewPager2>(R.id.viewPager).currentItem = index
        }
        view.normalColor = Color.parseColor("#666F7E")
        view.selectedColor = Color.WHITE
        return view
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(Color.parseColor("#12E7EE"))
        // In wrap-content mode the line is as wide as the title text rather than the whole tab.
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        return indicator
    }
}
