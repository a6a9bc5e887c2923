/*
 * Shows the user's saved items in two swipeable pages, dynamics and information, under a tab
 * indicator. dynamicUI builds the fragment list, the pager adapter and the indicator, then chooses
 * the starting page from the type extra that start sets. The indicator does not track the pager on
 * its own. initIndicator registers a page callback that forwards every scroll and selection event
 * to it.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.ComFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.TitleNavigatorAdapter
import com.pelsano.ranyoumotorcycle.databinding.ActivityCollectBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.widget.TitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class CollectActivity : BaseActivity<ActivityCollectBinding, BaseViewModel<IBaseView>>() {

    companion object {
        /**
         * Values for the type extra; only TYPE_DYNAMIC and TYPE_INFORMATION pick a page
         * explicitly.
         */
        const val TYPE_DYNAMIC = 1
        const val TYPE_ACTIVITY = 2
        const val TYPE_INFORMATION = 3
        fun start(context: Context, intSelect: Int) {
            val intent = Intent(context, CollectActivity::class.java)
            intent.putExtra("type", intSelect)
            context.startActivity(intent)
        }
    }

    /**
     * Page order must match the title order in initIndicator: dynamic first, information second.
     */
    private val listFrg: MutableList<Fragment> = ArrayList()
    var mAdapter: FragmentStateAdapter? = null

    override fun dynamicUI() {
        super.dynamicUI()
        listFrg.add(CollectDynamicFragment.getInstance())
        listFrg.add(CollectInformationFragment.getInstance())
        // A limit equal to the page count, 2, keeps both fragments alive while they are off
        // screen.
        mViewBinding.acCollectVp.offscreenPageLimit = listFrg.size
        mAdapter = ComFragmentVpAdapter(this, listFrg)
        mViewBinding.acCollectVp.adapter = mAdapter
        val type: Int = intent.getIntExtra("type", 0)
        // The indicator and its page callback are set up before setCurrentItem, so the jump below
        // also moves the selected tab.
        initIndicator()
        when (type) {
            TYPE_DYNAMIC -> mViewBinding.acCollectVp.setCurrentItem(0, false)
            // Like a missing extra (0), this leaves the pager on its first page.
            TYPE_ACTIVITY -> {}
            // With two pages, ViewPager2 clamps index 2 to the last index, 1, so this opens the
            // information page.
            TYPE_INFORMATION -> mViewBinding.acCollectVp.setCurrentItem(2, false)

        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acCollectTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                this@CollectActivity.onBackPressed()
            }
        })
    }

    private fun initIndicator() {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two tabs across the full width.
        commonNavigator.setAdjustMode(true)
        val titleList = mutableListOf("\u52a8\u6001", "\u8d44\u8baf")
        commonNavigator.adapter = TitleNavigatorAdapter(
            titleList,
            mViewBinding.acCollectVp,
            this,
        )
        mViewBinding.acCollectIndicator.setNavigator(commonNavigator)
        val titleContainer: LinearLayout = commonNavigator.titleContainer
        // Dividers are drawn only between tabs, inset by 20dp converted to pixels.
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 20.0))
        titleContainer.dividerDrawable = ContextCompat.getDrawable(this, R.drawable.tab_simple_splitter)
        // Forwarding all three pager events keeps the indicator's highlight and scroll position in
        // step with swipes and with programmatic page changes.
        mViewBinding.acCollectVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.acCollectIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.acCollectIndicator.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.acCollectIndicator.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels,
                )
            }
        })
    }
}
