/*
 * Manages one club's members on two swipeable pages in a ViewPager2: first the entries pending
 * review, then member management. A tab indicator stays in sync with the pages. dynamicUI reads
 * the club id from the intent, and loadData uses it to build the two ClubMemberManageFragment
 * pages and the adapter. initIndicator then sets up the tabs and forwards pager scroll events to
 * the indicator. The back button in the title bar closes the activity.
 */
package com.pelsano.ranyoumotorcycle.ui.community.club

import android.content.Context
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.ComFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.TitleNavigatorAdapter
import com.pelsano.ranyoumotorcycle.databinding.ActivityClubMemberManageBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.widget.TitleView

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class ClubMemberManageActivity :BaseActivity<ActivityClubMemberManageBinding,BaseViewModel<IBaseView>>() {

    private var mClubId = ""
    private var mFragments: MutableList<Fragment> = mutableListOf()
    private lateinit var mAdapter: ComFragmentVpAdapter

    override fun dynamicUI() {
        super.dynamicUI()
        // Sets the club id that loadData passes to both pages.
        mClubId = intent.getStringExtra("clubId").toString()
    }

    override fun loadData() {
        super.loadData()
        // The order matters: page 0 gets pendingReview true and page 1 gets false. This matches
        // the tab titles in initIndicator.
        mFragments.add(ClubMemberManageFragment.newInstance(mClubId,true))
        mFragments.add(ClubMemberManageFragment.newInstance(mClubId,false))
        // Keeps both pages alive while swiping, so neither fragment is rebuilt when the user
        // returns to it.
        mViewBinding.vp.offscreenPageLimit = 2
        mAdapter = ComFragmentVpAdapter(this, mFragments)
        mViewBinding.vp.adapter = mAdapter
        initIndicator()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener{
            override fun onTitleViewLeftClick() {
                finish()
            }

        })
    }

    private fun initIndicator() {
        val context: Context = this
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the tabs evenly across the indicator width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        // The titles must keep the same order as mFragments: pending review first, then member
        // management.
        val titleList = mutableListOf("待审核","成员管理")
        commonNavigator.adapter = TitleNavigatorAdapter(titleList, mViewBinding.vp,context)
        mViewBinding.indicator.navigator = commonNavigator
        val titleContainer = commonNavigator.titleContainer
        // Draws the splitter drawable only between tabs, inset 20dp at top and bottom.
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerPadding = UIUtil.dip2px(context, 20.0)
        titleContainer.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.tab_simple_splitter)
        // The indicator is not bound to the pager for you. Each ViewPager2 callback is forwarded
        // by hand so the tab highlight follows swipes and selections.
        mViewBinding.vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.indicator.onPageScrollStateChanged(state)
            }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.indicator.onPageSelected(position)
            }

        })
    }
}
