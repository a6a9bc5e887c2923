/*
 * Shows a two-page screen, a follow list and a fans list, in a ViewPager2 with a MagicIndicator
 * tab strip above it. dynamicUI builds both FollowAndFansFragment pages and attaches them through
 * ComFragmentVpAdapter. It then builds the indicator and jumps to the page named by the "type"
 * extra that start puts in the Intent. The indicator follows the pager through a page-change
 * callback, and TitleNavigatorAdapter also receives the pager. The title shows the nickname of the
 * user held by MotorcycleApp.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.ComFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.TitleNavigatorAdapter
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.databinding.ActivityFollowFansBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.widget.TitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 *  @Description:关注粉丝页
 */
class FollowAndFansActivity : BaseActivity<ActivityFollowFansBinding, BaseViewModel<IBaseView>>() {
    /**
     * Index 0 is the follow page and index 1 the fans page; the when in dynamicUI and the tab
     * labels in initIndicator rely on this order.
     */
    lateinit var listFrg: Array<FollowAndFansFragment>
    var mAdapter: FragmentStateAdapter? = null
    override fun dynamicUI() {
        super.dynamicUI()
        val motorcycleApp = application as MotorcycleApp
        val userInfo = motorcycleApp.userInfo
        mViewBinding.acFollowFansTitle.setTitle(userInfo?.nickName)
        //「关注」和「粉丝」两个页面，放入ViewPager2
        listFrg = arrayOf(
            FollowAndFansFragment.getInstance(FollowAndFansFragment.TYPE_FOLLOW),
            FollowAndFansFragment.getInstance(FollowAndFansFragment.TYPE_FANS)
        )
        // With a limit equal to the page count, both pages stay attached, so swiping back does not
        // rebuild the other list.
        mViewBinding.acFollowFansVp.offscreenPageLimit = listFrg.size
        mAdapter = ComFragmentVpAdapter(this, listFrg.toMutableList())
        mViewBinding.acFollowFansVp.adapter = mAdapter
        // A missing extra falls back to the follow page; a value other than 0 or 1 matches no when
        // branch, and the pager stays on page 0.
        val type =
            intent.getIntExtra("type", FollowAndFansFragment.TYPE_FOLLOW)
        // Runs before the jump so that the callback it registers passes the initial selection on;
        // with type 1, page 1 is selected and the indicator highlights the second tab.
        initIndicator()
        when (type) {
            // Passing false jumps straight to the page without a scroll animation.
            FollowAndFansFragment.TYPE_FOLLOW -> mViewBinding.acFollowFansVp.setCurrentItem(
                0,
                false
            )
            FollowAndFansFragment.TYPE_FANS -> mViewBinding.acFollowFansVp.setCurrentItem(
                1,
                false
            )
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acFollowFansTitle.setLeftListener(object :
            TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                // The title bar's left button behaves like the system back action.
                this@FollowAndFansActivity.onBackPressed()
            }

        })
    }

    /**
     * 创建导航器
     */
    private fun initIndicator() {
        val ctx = this//这里指定当前的Activity
        val commonNavigator = CommonNavigator(ctx)
        // Adjust mode lets the two tabs share the indicator width instead of scrolling.
        commonNavigator.isAdjustMode = true
        // The labels are in the same order as listFrg: follow first, then fans.
        val list = mutableListOf("关注", "粉丝")
        commonNavigator.adapter = TitleNavigatorAdapter(list, mViewBinding.acFollowFansVp, ctx)
        mViewBinding.acFollowFansIndicator.navigator = commonNavigator
        //设置分隔线显示间距
        val titleContainer: LinearLayout = commonNavigator.getTitleContainer()
        // SHOW_DIVIDER_MIDDLE draws a divider only between children, so one line appears between
        // the two titles, inset 20dp at each end.
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerPadding = UIUtil.dip2px(ctx, 20.0)
        titleContainer.dividerDrawable =
            ContextCompat.getDrawable(ctx, R.drawable.tab_simple_splitter)
        //ViewPager和MagicIndicator结合，滑动ViewPager时，同步MagicIndicator的位置
        mViewBinding.acFollowFansVp.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Passes the raw offsets on so that the indicator moves along with a drag, not only
            // when the drag settles.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.acFollowFansIndicator.onPageScrolled(
                    position, positionOffset, positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.acFollowFansIndicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.acFollowFansIndicator.onPageScrollStateChanged(state)
            }
        })
    }



    companion object {
        const val TYPE_FOLLOW = 0
        const val TYPE_FANS = 1
        /**
         * intSelect is compared with FollowAndFansFragment's TYPE values, which equal the 0 and 1
         * declared here.
         */
        fun start(context: Context, intSelect: Int) {
            val intent = Intent(context, FollowAndFansActivity::class.java)
            intent.putExtra("type", intSelect)
            context.startActivity(intent)
        }
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }
}
