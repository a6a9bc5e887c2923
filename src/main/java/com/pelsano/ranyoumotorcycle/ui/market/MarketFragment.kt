/*
 * Hosts a two-page swipeable market screen: a ViewPager2 shows a market page and a service page,
 * and a MagicIndicator tab strip above it follows the pager. dynamicUI fills mFragments, builds
 * the adapter over that list, and only then calls initIndicator, so the tab titles and the pager
 * callback are wired after the pager has its adapter. The title list in initIndicator must keep
 * the same order and length as mFragments, because tab i selects page i.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.tab.BlackNavigatorAdapter
import com.pelsano.ranyoumotorcycle.databinding.FragmentMarketBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.ui.service.ServiceFragment

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 商城
 */
class MarketFragment : BaseFragment<FragmentMarketBinding, BaseViewModel<IBaseView>>() {
    private lateinit var mAdapter: FragmentStateAdapter
    /**
     * Filled only in dynamicUI, and the adapter reads both its count and its pages from this list,
     * so each page exists as a single instance held here.
     */
    var mFragments: MutableList<Fragment> = mutableListOf()

    override fun dynamicUI() {
        super.dynamicUI()
        mFragments.add(MarketMainFragment.newInstance("0"))
        mFragments.add(ServiceFragment.newInstance(true))
        mAdapter = object : FragmentStateAdapter(this@MarketFragment) {
            override fun getItemCount(): Int {
                return mFragments.size
            }

            // Returns the stored instance instead of building a new one, so any page state lives
            // in the objects kept by mFragments.
            override fun createFragment(position: Int): Fragment {
                return mFragments[position]
            }
        }
        mViewBinding.fgMarketIndicator.setBackgroundColor(
            ContextCompat.getColor(requireActivity(), R.color.page_bg_white)
        )
        // Set to the page count, which is 2 here, so both pages stay attached while the user
        // swipes between them.
        mViewBinding.fgMarketVp.offscreenPageLimit = mFragments.size
        mViewBinding.fgMarketVp.adapter = mAdapter
        initIndicator()
    }

    private fun initIndicator() {
        val navigator = CommonNavigator(requireActivity())
        val indicatorList = mutableListOf<String>().apply {
            add("精品商城")
            add("服务")
        }
        navigator.adapter = BlackNavigatorAdapter(
            indicatorList,
            mViewBinding.fgMarketVp,
            requireActivity()
        )
        mViewBinding.fgMarketIndicator.navigator = navigator
        // The navigator adapter is given the pager, but scroll progress still has to be pushed
        // into the indicator by hand. Each callback passes its arguments unchanged, so the tab
        // highlight moves in step with the pager.
        mViewBinding.fgMarketVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.fgMarketIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.fgMarketIndicator.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.fgMarketIndicator.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance() = MarketFragment()
    }

    override fun getRefreshId(): Long {
        return 3
    }

}
