/*
 * Builds ViewPager2 tabs for MagicIndicator: 16sp titles with a red, fixed-width underline.
 * Tapping another tab switches the page, while tapping the current one is reported to the optional
 * listener instead. The nearby flag chooses between translucent white and regular font colors, and
 * it is read each time a title view is built.
 */
package com.pelsano.ranyoumotorcycle.adapter.tab

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.R
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class BlackNavigatorAdapter @JvmOverloads constructor(
    private val titles: List<String>,
    private val mViewPager2: ViewPager2, private val mContent: Context
) : CommonNavigatorAdapter() {

    /**
     * 是否为附近页面
     */
    private var isNearbyMode: Boolean = false


    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = SimplePagerTitleView(context)
        simplePagerTitleView.text = titles[index]
        simplePagerTitleView.textSize = 16f
        simplePagerTitleView.setOnClickListener {
            // A tap on the page already shown does not change the page; it calls
            // onReClickTabListener with that index, or does nothing if no listener is set.
            if (mViewPager2.currentItem == index) {
                mBlackNavigatorAdapterListener?.onReClickTabListener(mViewPager2.currentItem)
                return@setOnClickListener
            }
            mViewPager2.currentItem = index
        }
        // Colors are resolved from mContent, not from the passed context; the flag decides the
        // color set at build time.
        if (isNearbyMode) {
            simplePagerTitleView.selectedColor =
                ContextCompat.getColor(mContent, R.color._e0ffffff)
            simplePagerTitleView.normalColor = ContextCompat.getColor(mContent, R.color._80ffffff)
        } else {
            simplePagerTitleView.selectedColor =
                ContextCompat.getColor(mContent, R.color.font_bold)
            simplePagerTitleView.normalColor = ContextCompat.getColor(mContent, R.color.font_medium)
        }
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        // MODE_EXACTLY draws a 25dp-wide, 2dp-high line under the selected title, offset 2dp by
        // yOffset.
        val indicator = LinePagerIndicator(context)
        indicator.setColors(ContextCompat.getColor(mContent, R.color._d7000f))
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
        indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.yOffset = UIUtil.dip2px(context, 2.0).toFloat()
        return indicator
    }

    /**
     * 设置是否为附近页面
     */
    fun setNearbyMode(isNearbyMode: Boolean) {
        // Only title views built after this call pick up the new colors; existing ones keep theirs
        // until the navigator rebuilds them.
        this.isNearbyMode = isNearbyMode
    }

    /**
     * This stays null until set; until then, taps on the current tab are ignored.
     */
    private var mBlackNavigatorAdapterListener: BlackNavigatorAdapterListener? = null

    fun setBlackNavigatorAdapterListener(listener: BlackNavigatorAdapterListener) {
        this.mBlackNavigatorAdapterListener = listener
    }

    interface BlackNavigatorAdapterListener {
        fun onReClickTabListener(index: Int)
    }
}
