/*
 * Lets the user pick one coupon for the goods named in the intent and returns it to the caller.
 * The intent supplies the spu ids, the goods type and any coupon chosen earlier. A two-page
 * ViewPager2 shows usable and unusable coupons as ChooseCouponFragment pages, and a MagicIndicator
 * tab bar follows the pager. Clicks on the first page update mChooseCoupon. Confirming sends that
 * value back with RESULT_OK, while the back button closes without setting a result.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.tab.CommunityTabAdapter
import com.pelsano.ranyoumotorcycle.beans.market.Coupon
import com.pelsano.ranyoumotorcycle.databinding.ActivityChooseCouponBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.widget.TitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

//选择优惠券
class ChooseCouponActivity : BaseActivity<ActivityChooseCouponBinding, BaseViewModel<IBaseView>>() {

    /**
     * Passed unchanged to both fragments; stays empty if the intent has no spu ids.
     */
    private var mSpuIds: MutableList<String> = arrayListOf()
    /**
     * Sent to both fragments; it is "0" unless the intent provides a goods type.
     */
    private var mGoodsType = "0"
    /**
     * Starts as the coupon passed in, is replaced by every click on the first tab, and is what
     * confirming returns.
     */
    private var mChooseCoupon: Coupon? = null

    private var commonNavigator: CommonNavigator? = null

    private val mTabTitleList = mutableListOf("可用券", "不可用券")
    /**
     * Filled once by initFragment with exactly two pages, in the same order as mTabTitleList.
     */
    internal val mFragments = mutableListOf<Fragment>()

    companion object {
        const val Spu_ID = "spuIds"
        const val Goods_Type = "goodsType"
        const val Choose_Coupon = "chooseCoupon"
        // Key of the returned coupon; the result intent lacks it when no coupon is chosen.
        const val Choose_Coupon_Result = "chooseCouponResult"
    }

    override fun dynamicUI() {
        super.dynamicUI()
        if (intent.hasExtra(Spu_ID)) {
            mSpuIds = intent.getStringArrayListExtra(Spu_ID)!!.toMutableList()
        }

        if (intent.hasExtra(Choose_Coupon)) {
            // Uses the typed overload from Android 13 on and the untyped one below it.
            mChooseCoupon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Choose_Coupon, Coupon::class.java)
            } else {
                intent.getParcelableExtra(Choose_Coupon)
            }
        }

        if (intent.hasExtra(Goods_Type)) {
            mGoodsType = intent.getStringExtra(Goods_Type).toString()
        }

        initFragment()
        // With only two pages, a limit of 1 keeps the page not on screen alive as well.
        mViewBinding.acChooseCouponViewPager.offscreenPageLimit = 1
        mViewBinding.acChooseCouponViewPager.adapter = object : FragmentStateAdapter(this) {
            // Reads mFragments, so initFragment has to run before the adapter is attached, as it
            // does above.
            override fun getItemCount() = mFragments.size
            override fun createFragment(position: Int) = mFragments[position]
        }
        mViewBinding.acChooseCouponViewPager.setBackgroundColor(
            ContextCompat.getColor(
                this, R.color.page_bg_white
            )
        )

        // Runs after the adapter is set, because the tab adapter is built around the pager.
        initTab()
    }

    private fun initFragment() {
        // Index 0 is the usable-coupon tab; only it reports clicks and receives the preselected
        // coupon id, so the second tab cannot change the choice.
        // After recreation the pager restores its own page-0 fragment (tag "f0"), which is reused here
        // so it gets the listener and the preselected id again.
        val fragment = supportFragmentManager.findFragmentByTag("f0") as? ChooseCouponFragment
            ?: ChooseCouponFragment.newInstance(mSpuIds, 0, mGoodsType)
        // A null coupon from the fragment clears the choice, so confirming afterwards returns no
        // coupon.
        fragment.setChooseCouponListener(object : ChooseCouponFragment.ChooseCouponListener {
            override fun onCouponClick(coupon: Coupon?) {
                mChooseCoupon = coupon
            }

        })
        mChooseCoupon?.let {
            // Only the id of the incoming coupon is handed to the fragment for preselection.
            fragment.setChoseCouponId(it.id)
        }
        mFragments.add(fragment)
        // The second page is always a new instance and gets no listener or preselected id.
        mFragments.add(ChooseCouponFragment.newInstance(mSpuIds, 1, mGoodsType))
    }

    private fun initTab() {
        commonNavigator = CommonNavigator(this)
        commonNavigator!!.isAdjustMode = true
        commonNavigator!!.setAdapter(CommunityTabAdapter(mTabTitleList, mViewBinding.acChooseCouponViewPager))
        mViewBinding.acChooseCouponTab.setNavigator(commonNavigator)
        // Forwarding scroll state, selection and offset keeps the tab indicator in step while the
        // user swipes between pages.
        mViewBinding.acChooseCouponViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.acChooseCouponTab.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.acChooseCouponTab.onPageSelected(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.acChooseCouponTab.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })
    }

    override fun initClick() {
        super.initClick()
        // Closes without setResult, so the caller receives the default RESULT_CANCELED and keeps
        // its old choice.
        mViewBinding.acChooseCouponTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }

        })

        mViewBinding.acChooseCouponTitle.setRightTextListener(object : TitleView.OnTitleViewRightTextClickListener {
            override fun onTitleViewRightTextClick() {
                // Confirms whatever mChooseCoupon holds at this moment, including null.
                chooseCouponResult(mChooseCoupon)
            }

        })
    }

    /**
     * Always reports RESULT_OK, so if the user clears the choice and confirms, the caller gets an
     * OK result without the Choose_Coupon_Result extra, while the back button gives
     * RESULT_CANCELED.
     */
    fun chooseCouponResult(coupon: Coupon?) {
        val intent = Intent()
        coupon?.let {
            intent.putExtra(Choose_Coupon_Result, it)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
