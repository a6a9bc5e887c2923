/*
 * Shows a bottom popup with two pages of coupons for the given product ids and goods type, which
 * the tabs label usable and unusable. onCreate binds the layout, builds both fragments, puts them
 * in a ViewPager2 and links the tab indicator to the pager's events. Taps on the first page
 * overwrite mChooseCoupon, and the confirm button passes that value to sureBack before dismissing.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.ComFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.CommunityTabAdapter
import com.pelsano.ranyoumotorcycle.beans.market.Coupon
import com.pelsano.ranyoumotorcycle.databinding.DialogUseCouponBinding
import com.pelsano.ranyoumotorcycle.ui.market.ChooseCouponFragment
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * mChooseCoupon starts as the preselected coupon, or null when none, and is replaced by each tap
 * on the first page.
 */
class ChooseCouponDialog(
    private val mActivity: FragmentActivity, private val spuIds: List<String>,
    private val goodsType: String, private var mChooseCoupon: Coupon? = null
) : BottomPopupView(mActivity) {

    private val mFragments = mutableListOf<Fragment>()
    /**
     * Titles must keep the same order as mFragments, because the tabs and pages are matched by
     * position.
     */
    private val mTabTitleList = mutableListOf("可用券", "不可用券")

    private lateinit var mViewBinding: DialogUseCouponBinding
    /**
     * Called only by the confirm button, never by close; it may receive null.
     */
    var sureBack: ((Coupon?) -> Unit)? = null

    private lateinit var commonNavigator: CommonNavigator

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogUseCouponBinding.bind(popupImplView)
        initFragment()
        // With only two pages, a limit of 1 keeps the page that is not shown alive as well.
        mViewBinding.viewPager.offscreenPageLimit = 1
        mViewBinding.viewPager.adapter = ComFragmentVpAdapter(mActivity, mFragments)
        mViewBinding.viewPager.setBackgroundColor(ColorUtils.getColor(mActivity, R.color.page_bg_white))
        initTab()
        mViewBinding.icClose.clickWithTrigger {
            dismiss()
        }
        mViewBinding.sure.clickWithTrigger {
            sureBack?.invoke(mChooseCoupon)
            dismiss()
        }
    }

    private fun initFragment() {
        val ableFragment = ChooseCouponFragment.newInstance(spuIds, 0, goodsType)
        ableFragment.setChooseCouponListener(object : ChooseCouponFragment.ChooseCouponListener {
            override fun onCouponClick(coupon: Coupon?) {
                // A null coupon from the fragment clears the current selection.
                mChooseCoupon = coupon
            }
        })
        // Only a preselected coupon marks its id in the first page.
        mChooseCoupon?.apply {
            ableFragment.setChoseCouponId(id)
        }
        mFragments.add(ableFragment)
        // The second page gets no listener or id, so taps there never change mChooseCoupon.
        mFragments.add(ChooseCouponFragment.newInstance(spuIds, 1, goodsType))
    }

    private fun initTab() {
        commonNavigator = CommonNavigator(mActivity)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = CommunityTabAdapter(mTabTitleList, mViewBinding.viewPager)
        mViewBinding.tab.navigator = commonNavigator
        // Each pager callback is passed on to the indicator, so the tab highlight follows swipes.
        mViewBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.tab.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.tab.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.tab.onPageScrolled(
                    position, positionOffset, positionOffsetPixels
                )
            }

        })
    }

    /**
     * This layout becomes popupImplView, which onCreate binds.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_use_coupon
    }
}
