/*
 * Shows a dealer market screen with one tab per market channel and a cart button carrying a count
 * badge. loadData asks the view model for the cart and the channel list, and the results come back
 * through getMarketChannel and getGoodsCartCount. getMarketChannel fills the title and fragment
 * lists before initTab builds the pager and indicator, because both adapters read those lists. An
 * UpdateGoodsCartMsg event re-requests the cart, so the badge is refreshed through the same
 * callback.
 */
package com.pelsano.ranyoumotorcycle.ui.dealer

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.tab.CommunityTabAdapter
import com.pelsano.ranyoumotorcycle.beans.community.SearchSuggestBean
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateGoodsCartMsg
import com.pelsano.ranyoumotorcycle.beans.market.MarketChannel
import com.pelsano.ranyoumotorcycle.contracview.market.IMarketMainView
import com.pelsano.ranyoumotorcycle.databinding.ActivityDealerMarketMainBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.market.MarketChannelFragment
import com.pelsano.ranyoumotorcycle.ui.market.ShoppingCartActivity
import com.pelsano.ranyoumotorcycle.view_model.market.MarketMainVM
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DealerMarketMainActivity : BaseActivity<ActivityDealerMarketMainBinding, MarketMainVM>(), IMarketMainView {

    private lateinit var commonNavigator: CommonNavigator
    /**
     * Kept parallel with mTabTitleList: the fragment at index i is the page for the tab titled at
     * index i.
     */
    private val mFragments = mutableListOf<Fragment>()
    private val mTabTitleList = mutableListOf<String>()
    /**
     * Created on the first cart count and reused afterwards, so later counts only change its
     * number, offset and visibility.
     */
    private var mBadge: BadgeDrawable? = null
    override fun dynamicUI() {
        super.dynamicUI()
    }

    private fun initTab() {
        mViewBinding.acDealerMarketMainViewPager.offscreenPageLimit=1
        // Pages are not built on demand: createFragment hands back the fragment made in
        // getMarketChannel for that index, and the page count is the live size of mFragments.
        mViewBinding.acDealerMarketMainViewPager.adapter=object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return mFragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return mFragments[position]
            }
        }
        mViewBinding.acDealerMarketMainViewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.page_bg_white))
        commonNavigator = CommonNavigator(this)
        commonNavigator.adapter =
            CommunityTabAdapter(mTabTitleList, mViewBinding.acDealerMarketMainViewPager)
        mViewBinding.acDealerMarketMainTab.navigator = commonNavigator
        // Forwards each ViewPager2 scroll, select and state event to the indicator, so the tab
        // strip follows swipes; clicks on a tab reach the pager through CommunityTabAdapter.
        mViewBinding.acDealerMarketMainViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.acDealerMarketMainTab.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.acDealerMarketMainTab.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.acDealerMarketMainTab.onPageScrolled(
                    position, positionOffset, positionOffsetPixels
                )
            }
        })
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acDealerMarketMainReturn.clickWithTrigger {
            finish()
        }
        mViewBinding.acDealerMarketMainCart.clickWithTrigger {
            val intent= Intent(this, ShoppingCartActivity::class.java)
            intent.putExtra("isDealer",true)
            startActivity(intent)
        }
        mViewBinding.acDealerMarketMainClose.clickWithTrigger {
            // Unlike the return button, this does not finish the activity but sends the whole task
            // to the background.
            moveTaskToBack(true)
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getCart(true)
        mViewModel?.getMarketChannel("3")
    }

    /**
     * Each channel adds its name and a MarketChannelFragment built from its id. Two channels give
     * two titles and two fragments at indexes 0 and 1, and then the tabs are built.
     */
    override fun getMarketChannel(result: List<MarketChannel>) {
        result.forEach { item->
            mTabTitleList.add(item.name)
            mFragments.add(MarketChannelFragment.newInstance(item.id,true))
        }
        initTab()
    }

    override fun getGoodsCartCount(count: Int) {
        if (mBadge == null) {
            mBadge = BadgeDrawable.create(this)
            mBadge!!.verticalOffset = SizeUtils.dp2px(16)
            mBadge!!.backgroundColor = ContextCompat.getColor(this, R.color._ff3232)
            mBadge!!.badgeTextColor = ContextCompat.getColor(this, R.color.com_white)
            // With three characters allowed, Material's badge caps the number at 99 and draws
            // larger counts as "99+".
            mBadge!!.maxCharacterCount = 3
            BadgeUtils.attachBadgeDrawable(mBadge!!, mViewBinding.acDealerMarketMainCart)
        }
        // The horizontal offset grows with the text width. A count of 5 uses 14dp, 42 uses 20dp,
        // and 150 (shown as "99+") uses 25dp.
        if(count>99){
            mBadge?.horizontalOffset = SizeUtils.dp2px(25)
        }else if(count>=10){
            mBadge?.horizontalOffset = SizeUtils.dp2px(20)
        }else{
            mBadge?.horizontalOffset = SizeUtils.dp2px(14)
        }
        mBadge?.apply {
            number = count
            // A count of zero or less keeps the badge attached but hides it.
            isVisible = count > 0
        }
    }

    /**
     * 更新商品后重新拉取一次购物车数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateGoodsCartMsgEvent(event: UpdateGoodsCartMsg) {
        mViewModel?.getCart(true)
    }

    /**
     * Search suggestions are not used on this screen.
     */
    override fun getSearchWord(result: List<SearchSuggestBean>) {

    }


}
