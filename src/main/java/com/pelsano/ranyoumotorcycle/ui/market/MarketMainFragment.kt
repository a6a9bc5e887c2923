/*
 * Runs the shop home screen. On load it asks the view model for the cart count and the channel
 * list. The channel callback builds one MarketChannelFragment per channel, puts them in a
 * ViewPager2 tied to a tab strip, and then sets up the rotating search-hint flipper. Child pages
 * report their scroll distance through the listener, and changeHead turns that distance into a
 * header opacity. It also switches the search bar, icons, tabs and status bar font between a light
 * style over the image and a dark style over white. The cart badge is created on first use and is
 * refreshed both by the view model and by UpdateGoodsCartMsg events; the market type "3" changes
 * the cart and search requests.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ScreenUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.ComChildFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.SearchSuggestAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.CommunityTabAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.community.SearchSuggestBean
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateGoodsCartMsg
import com.pelsano.ranyoumotorcycle.beans.market.MarketChannel
import com.pelsano.ranyoumotorcycle.contracview.market.IMarketMainView
import com.pelsano.ranyoumotorcycle.databinding.MarketMainFragmentBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.view_model.market.MarketMainVM
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//商城主页
class MarketMainFragment : BaseFragment<MarketMainFragmentBinding, MarketMainVM>(),
    IMarketMainView, MarketChannelFragment.MarketChannelListener {

    /**
     * Created in initTab, where its title container also gets a 10dp gap between tabs.
     */
    private lateinit var commonNavigator: CommonNavigator

    private var isDarkTheme = false //当前是否是暗黑模式
    /**
     * Assigned only in initTab, and changeHead reads it without a check, so the header can only
     * react to scrolling after getMarketChannel has run.
     */
    private lateinit var mTabAdapter: CommunityTabAdapter
    /**
     * Filled in the same loop and order as mTabTitleList, so pager page i always matches tab title
     * i.
     */
    private val mFragments: MutableList<Fragment> = ArrayList()  //栏目fragment集合
    /**
     * Used as the height of both header layers and as the scroll value that forces the header
     * fully opaque in isHaveBanner.
     */
    private var mHeadBgHeight = 0  //顶部状态+顶部搜索的高度
    /**
     * Top margin given to the content when there is no banner, so the content starts 16dp below
     * the header instead of under it.
     */
    private var mEmptyBannerHeight = 0 //无banner时，顶部的沉浸式高度

    private var mSearchAdapter: SearchSuggestAdapter? = null  //搜索词轮播适配器
    private val mTabTitleList: MutableList<String> = ArrayList()  //栏目标题集合

    /**
     * Compared against "3" to pick the cart and search mode, and when "3" the search-hint request
     * is skipped.
     */
    private var mMarketType = "0"  //商城类型
    private val mSearchKeyList: MutableList<SearchSuggestBean> = ArrayList()  //搜索词的集合
    /**
     * Created lazily by the first getGoodsCartCount call and reused for every later count.
     */
    private var mBadge: BadgeDrawable? = null  //购物车数量角标

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the value that newInstance stored under the same "type" key.
            mMarketType = it.getString("type").toString()
        }
    }

    override fun onResume() {
        super.onResume()
        /**重定义沉浸式状图栏*/
        val immersionBar = ImmersionBar.with(this, false)
        // Re-applied on every resume so the header keeps drawing under a transparent status bar,
        // with the placeholder view taking the status bar height.
        immersionBar.statusBarView(mViewBinding.fgMarketMainStatusBar)
            .statusBarColor(R.color.transparent_moto)
            .navigationBarColor(R.color.page_bg_white)
            .init()
        immersionBar.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Cached once here so changeHead can later decide whether to force a dark status bar font.
        isDarkTheme = isDarkTheme()
        // Status bar height plus the 92dp search and tab area, e.g. a 72px status bar plus 276px
        // (92dp at 3x density) gives 348px.
        mHeadBgHeight = ImmersionBar.getStatusBarHeight(requireContext()) + SizeUtils.dp2px(92)
        mEmptyBannerHeight = mHeadBgHeight + SizeUtils.dp2px(16)
        // The background and the cover get identical full-width sizes so the cover sits exactly on
        // top of the background it hides.
        ViewUtils.setWH(mViewBinding.fgMarketMainHeadBg, ScreenUtils.getAppScreenWidth(), mHeadBgHeight)
        ViewUtils.setWH(mViewBinding.fgMarketMainHeadCover, ScreenUtils.getAppScreenWidth(), mHeadBgHeight)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.fgMarketMainCart.clickWithTrigger {
            startActivity(Intent(requireContext(), ShoppingCartActivity::class.java))
        }

        mViewBinding.fgMarketMainKefu.clickWithTrigger {
            ComWebActivity.start(requireContext(), H5Config.customer_Service_Mall)
        }
    }

    override fun loadData() {
        super.loadData()
        // The boolean tells the cart request whether the market type is "3"; the result comes back
        // through getGoodsCartCount.
        mViewModel?.getCart(mMarketType == "3")
        // The answer arrives in getMarketChannel, which builds the pages and tabs.
        mViewModel?.getMarketChannel(mMarketType)
    }

    /**
     * 初始化Tab和Page
     */
    private fun initTab() {
        //预加载Fragment的个数
        val offScreenPageLimit = if (mFragments.size > 2) {
            // With more than two channels every other page is kept alive, e.g. 5 channels give a
            // limit of 4; with one or two channels the limit is 1.
            mFragments.size - 1
        } else {
            1
        }
        mViewBinding.fgMarketMainViewPager.offscreenPageLimit = offScreenPageLimit

        //初始化Fragment与Viewpager2
        val mVp2Adapter = ComChildFragmentVpAdapter(this, mFragments)
        mViewBinding.fgMarketMainViewPager.adapter = mVp2Adapter

        mViewBinding.fgMarketMainViewPager.setBackgroundColor(
            ColorUtils.getColor(
                requireContext(),
                R.color.page_bg_white
            )
        )

        //初始化tap
        mTabAdapter =
            CommunityTabAdapter(
                mTabTitleList,
                mViewBinding.fgMarketMainViewPager,
                R.color.com_white,
                R.color._99ffffff,
                R.color._d7000f
            )

        commonNavigator = CommonNavigator(requireActivity())
        commonNavigator.adapter = mTabAdapter
        mViewBinding.fgMarketMainTab.navigator = commonNavigator
        val commonPagerTitleView = commonNavigator.titleContainer
        // Dividers are drawn only between titles, so the gap appears between tabs but not at
        // either end.
        commonPagerTitleView.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        // A ColorDrawable made without a colour is transparent, so only its 10dp intrinsic width
        // matters and it acts as pure spacing.
        commonPagerTitleView.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return UIUtil.dip2px(requireActivity(), 10.0)
            }
        }

        // Forwards every pager callback to the tab strip so its indicator follows the swipe offset
        // and the selected page.
        mViewBinding.fgMarketMainViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mViewBinding.fgMarketMainTab.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mViewBinding.fgMarketMainTab.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mViewBinding.fgMarketMainTab.onPageScrollStateChanged(state)
            }


        })
    }

    /**
     * 初始化搜索轮播
     */
    private fun initSearchFlipper() {
        // The adapter wraps mSearchKeyList itself, so getSearchWord can refill that list in place
        // and just notify.
        mSearchAdapter = SearchSuggestAdapter(requireContext(), mSearchKeyList).apply {
            setTextColor(R.color.font_light)
        }
        // The new hint slides up from 22dp below its resting place while the old one leaves 22dp
        // upward.
        mViewBinding.flipper.inAnimation =
            ObjectAnimator.ofFloat(mViewBinding.flipper, View.TRANSLATION_Y, SizeUtils.dp2pxFloat(22f), 0f)
        mViewBinding.flipper.outAnimation =
            ObjectAnimator.ofFloat(mViewBinding.flipper, View.TRANSLATION_Y, 0f, -SizeUtils.dp2pxFloat(22f))
        mViewBinding.flipper.adapter = mSearchAdapter
        // Opens the goods search with the clicked hint's text, passing whether the market type is
        // "3".
        mViewBinding.flipper.setOnItemClickListener { _, _, position, _ ->
            SearchGoodsActivity.search(
                requireContext(),
                mSearchAdapter!!.getItem(position).content,
                mMarketType == "3"
            )
        }
        // For type "3" no hints are requested, so the flipper keeps an empty list.
        if (mMarketType != "3")
            mViewModel?.getSearchKey()
    }

    override fun getMarketChannel(result: List<MarketChannel>) {
        // Appends to the existing title and page lists, then builds the pager, tabs and flipper
        // from them.
        result.forEach {
            mTabTitleList.add(it.name)
            val fragment = MarketChannelFragment.newInstance(it.id, false)
            // Registers this fragment so the page's scroll and banner events reach onMarketScroll
            // and isHaveBanner.
            fragment.setMarketChannelListener(this)
            mFragments.add(fragment)
        }
        initTab()
        initSearchFlipper()
    }

    override fun getSearchWord(result: List<SearchSuggestBean>) {
        // Replaces the hints rather than adding to them; the adapter is null-checked in case the
        // flipper is not set up yet.
        mSearchKeyList.clear()
        mSearchKeyList.addAll(result)
        mSearchAdapter?.notifyDataSetChanged()
    }

    /**
     * 显示购物车数量
     */
    override fun getGoodsCartCount(count: Int) {
        // Only the first call creates the badge and attaches it to the cart icon; later calls just
        // update it.
        if (mBadge == null) {
            mBadge = BadgeDrawable.create(requireContext()).apply {
                backgroundColor = ContextCompat.getColor(requireContext(), R.color._ff3232)
                badgeTextColor = ContextCompat.getColor(requireContext(), R.color.always_white)
                // With three characters allowed, counts above 99 are shown in a shortened form,
                // which is why that case gets the widest offset.
                maxCharacterCount = 3
            }

            mBadge?.also { badge ->
                BadgeUtils.attachBadgeDrawable(badge, mViewBinding.fgMarketMainCart)
            }
        }

        //设置间距
        if (count > 99) {
            mBadge?.horizontalOffset = SizeUtils.dp2px(10)
        } else {
            if (count >= 10) {
                mBadge?.horizontalOffset = SizeUtils.dp2px(6)
            } else {
                mBadge?.horizontalOffset = SizeUtils.dp2px(4)
            }
        }
        mBadge?.verticalOffset = SizeUtils.dp2px(2)

        mBadge?.number = count
        // A count of zero or less hides the badge and leaves it attached.
        mBadge?.isVisible = count > 0
    }

    /**
     * Runs on the main thread for each cart update event and re-fetches the count with the same
     * type flag as loadData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateGoodsCartMsgEvent(@Suppress("UNUSED_PARAMETER") event: UpdateGoodsCartMsg) {
        mViewModel?.getCart(mMarketType == "3")
    }

    /**
     * Head scrolling is ignored; only the channel list's scroll distance drives the header.
     */
    override fun onHeadScroll(dy: Int) {}
    override fun onMarketScroll(dy: Int) {
        LogUtils.d("onMarketScroll dy = $dy")
        changeHead(dy)
    }

    /**
     * 设置是否有Banner，无Banner时设置一个间距
     */
    override fun isHaveBanner(isHave: Boolean) {
        val params: ViewGroup.MarginLayoutParams =
            mViewBinding.fgMarketMainContainer.layoutParams as ViewGroup.MarginLayoutParams
        if (isHave)
            params.topMargin = 0
        else {
            params.topMargin = mEmptyBannerHeight
            changeHead(mHeadBgHeight)
        }

        // Setting the params back makes the container lay out again with the new margin.
        mViewBinding.fgMarketMainContainer.layoutParams = params
    }

    /**
     * 根据滚动距离改变顶部
     */
    private fun changeHead(scrollY: Int) {
        // Opacity rises linearly over the first 54dp of scrolling, e.g. 54dp is 162px at 3x
        // density, so a scroll of 81px gives 0.5.
        val alpha = when {
            scrollY <= 0 -> 0f
            scrollY >= SizeUtils.dp2px(54) -> 1f
            else -> {
                scrollY.toFloat() / (SizeUtils.dp2px(54).toFloat())
            }
        }
        // The cover is shown only while the header is fully transparent, at alpha 0.
        mViewBinding.fgMarketMainHeadCover.visibility = if (alpha > 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        val color = when {
            alpha > 0 -> {
                R.color.page_bg_white
            }
            else -> {
                R.color.transparent_moto
            }
        }
        // The colour is picked first, and the view alpha then fades that white in gradually.
        mViewBinding.fgMarketMainHeadBg.setBackgroundColor(ContextCompat.getColor(requireActivity(), color))
        mViewBinding.fgMarketMainHeadBg.alpha = alpha
        if (alpha > 0) {   //白色背景调整
            mViewBinding.llSearch.setCustomBg(ColorUtils.getColor(requireContext(), R.color.weight_bg_gray))
            mViewBinding.imageSearch.setColorFilter(
                ColorUtils.getColor(
                    requireContext(),
                    R.color.font_light
                )
            )
            mViewBinding.fgMarketMainCart.clearColorFilter()
            mViewBinding.fgMarketMainKefu.clearColorFilter()
            mTabAdapter.setNewColor(R.color.font_bold, R.color.font_regular, R.color._d7000f)
            mSearchAdapter?.setTextColor(R.color.font_light)
            // In dark theme the status bar font is left unchanged, since dark text would not suit
            // a dark page.
            if (!isDarkTheme) {
                ImmersionBar.with(this, false)
                    .statusBarDarkFont(true)
                    .init()
            }
        } else {  //背景图调整
            mViewBinding.llSearch.setCustomBg(ColorUtils.getColor(requireContext(), R.color._12fcfcff))
            mViewBinding.imageSearch.setColorFilter(
                ColorUtils.getColor(
                    requireContext(),
                    R.color._33ffffff
                )
            )
            mSearchAdapter?.setTextColor(R.color._33ffffff)
            mViewBinding.fgMarketMainCart.setColorFilter(
                ColorUtils.getColor(
                    requireContext(),
                    R.color.always_white
                )
            )
            mViewBinding.fgMarketMainKefu.setColorFilter(
                ColorUtils.getColor(
                    requireContext(),
                    R.color.always_white
                )
            )
            mTabAdapter.setNewColor(R.color._e0ffffff, R.color._99ffffff, R.color._d7000f)
            // Over the background image the status bar text is always light, whatever the theme.
            ImmersionBar.with(this, false)
                .statusBarDarkFont(false)
                .init()
        }


    }

    override fun getRefreshId(): Long = 4L

    /**
     * 当前栏目滚动到顶部
     */
    fun scrollTop() {
        // Forwards to the page the pager currently shows; the cast holds because getMarketChannel
        // only adds MarketChannelFragment instances.
        val currentIndex = mViewBinding.fgMarketMainViewPager.currentItem
        if (mFragments.isNotEmpty()) {
            (mFragments[currentIndex] as MarketChannelFragment).scrollTop()
        }
    }

    /**
     * 根据透明度渐变改变顶部颜色
     */
    private fun changeTopColor(alpha: Float) {
        // Builds a colour from the given alpha and the RGB part of each resource colour, so the
        // search bar fill and icon tint fade in with the alpha.
        if (alpha > 0) {   //白色背景调整
            mViewBinding.llSearch.setCustomBg(
                Color.parseColor(
                    ColorUtils.alpha2ARGB(
                        alpha, ColorUtils.int2RgbString(
                            ColorUtils.getColor(
                                requireContext(),
                                R.color._F7F7F7
                            )
                        )
                    )
                )
            )
            mViewBinding.imageSearch.setColorFilter(
                Color.parseColor(
                    ColorUtils.alpha2ARGB(
                        alpha, ColorUtils.int2RgbString(
                            ColorUtils.getColor(
                                requireContext(),
                                R.color.font_light
                            )
                        )
                    )
                )
            )
            mViewBinding.fgMarketMainCart.clearColorFilter()
            mViewBinding.fgMarketMainKefu.clearColorFilter()
            mTabAdapter.setNewColor(R.color.font_bold, R.color._999999, R.color._d7000f)
            mSearchAdapter?.setTextColor(R.color.font_light)
        } else {  //背景图调整
            // At alpha 0 it falls back to fixed translucent white for the search bar and white
            // tints for the icons.
            mViewBinding.llSearch.setCustomBg(ColorUtils.getColor(requireContext(), R.color._33fcfcff))
            mViewBinding.imageSearch.setColorFilter(
                ColorUtils.getColor(
                    requireContext(),
                    R.color._33ffffff
                )
            )
            mSearchAdapter?.setTextColor(R.color._33ffffff)
            mViewBinding.fgMarketMainCart.setColorFilter(
                ColorUtils.getColor(
                    requireContext(),
                    R.color.com_white
                )
            )
            mViewBinding.fgMarketMainKefu.setColorFilter(
                ColorUtils.getColor(
                    requireContext(),
                    R.color.com_white
                )
            )
            mTabAdapter.setNewColor(R.color._e0ffffff, R.color._99ffffff, R.color._d7000f)
        }


    }


    companion object {
        @JvmStatic
        fun newInstance(type: String) =
            MarketMainFragment().apply {
                // Stores the type under the "type" key that onCreate reads back.
                arguments = Bundle().apply {
                    putString("type", type)
                }
            }
    }
}
