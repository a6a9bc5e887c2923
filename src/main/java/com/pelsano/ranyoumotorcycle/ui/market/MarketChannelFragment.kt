/*
 * Shows one market channel as a pull-to-refresh list, with a header holding a banner carousel and
 * an optional "circle" entry above the goods items. onCreate reads the channel id and dealer flag
 * from the arguments, and dynamicUI builds the header and the adapter. After that, refresh asks
 * the view model for the banner, the goods list and the circle data, and each answer returns
 * through its IMarketChannelView callback. The isHaveBanner flag and the running scroll total
 * mCurScrollHeight decide what gets reported to the optional MarketChannelListener.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.MarketBannerAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.SecondChannelAdapter
import com.pelsano.ranyoumotorcycle.beans.community.CommunityBannerBean
import com.pelsano.ranyoumotorcycle.beans.market.SecondMarketChannel
import com.pelsano.ranyoumotorcycle.contracview.market.IMarketChannelView
import com.pelsano.ranyoumotorcycle.databinding.FragmentMarketChannelBinding
import com.pelsano.ranyoumotorcycle.databinding.HeadMarketChannelBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.market.MarketChannelVM
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import com.youth.banner.listener.OnBannerListener

/**
 * Bundle keys that newInstance writes, onCreate reads and onSaveInstanceState writes again.
 */
private const val ChannelId = "channelId"
private const val DealerMarket = "isDealerMarket"

class MarketChannelFragment : BaseFragment<FragmentMarketChannelBinding, MarketChannelVM>(),
        IMarketChannelView {

    /**
     * While this stays empty, refresh sends no requests at all.
     */
    private var mChannelId: String = ""  //频道Id
    private var isDealerMarket = false
    /**
     * Starts true and is only ever set to false, in getBannerSuccess on an empty list, so one
     * empty banner response stops all scroll reports for the rest of this fragment's life.
     */
    private var isHaveBanner = true
    /**
     * Inflated in dynamicUI, and every result callback writes to it, so it must exist before any
     * result arrives or the lateinit access throws.
     */
    private lateinit var mHeaderBinding: HeadMarketChannelBinding
    private lateinit var mEmptyView: View
    private var mMarketDealerAdapter: SecondChannelAdapter? = null
    private var mMarketChannelListener: MarketChannelListener? = null
    /**
     * Running sum of every onScrolled dy, so scrolling down 30 and then up 10 leaves 20. A refresh
     * does not reset it.
     */
    private var mCurScrollHeight = 0


    companion object {
        @JvmStatic
        fun newInstance(channelId: String, dealerMarket: Boolean) =
                MarketChannelFragment().apply {
                    arguments = Bundle().apply {
                        putString(ChannelId, channelId)
                        putBoolean(DealerMarket, dealerMarket)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fields are read only when the channel id string is present; otherwise mChannelId
        // stays "" and isDealerMarket stays false.
        arguments?.let {
            if (it.getString(ChannelId) != null) {
                mChannelId = it.getString(ChannelId).toString()
                isDealerMarket = it.getBoolean(DealerMarket, false)
            }
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Inflated with no parent because the adapter attaches this root as its header view.
        mHeaderBinding = HeadMarketChannelBinding.inflate(LayoutInflater.from(requireContext()), null, false)
        // Shown only when both the banner and the goods list come back empty, see
        // getGoodsListResult.
        mEmptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_list_top, null)

        // The dealer flag is copied once when the adapter is created; later changes to the
        // fragment field do not reach the adapter.
        mMarketDealerAdapter = SecondChannelAdapter().apply {
            isDealerMarket = this@MarketChannelFragment.isDealerMarket
        }
        mMarketDealerAdapter?.addHeaderView(mHeaderBinding.root)

        mViewBinding.fgMarketChannelRecycler.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = mMarketDealerAdapter
        }

        ImmersionBar.getStatusBarHeight(requireContext())
    }

    override fun initClick() {

        // A pull-down runs the same three requests as the first load.
        mViewBinding.fgMarketChannelRefresh.setOnRefreshListener {
            refresh()
        }

        // Of these callbacks, only onHeaderMoving does anything: it passes the header drag offset
        // to the listener while a banner is present.
        mViewBinding.fgMarketChannelRefresh.setOnMultiListener(object : OnMultiListener {

            override fun onFooterStartAnimator(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                if (isHaveBanner) {
                    LogUtils.d("isDragging=$isDragging,percent=$percent,offset=$offset,headerHeight=$headerHeight,maxDragHeight=$maxDragHeight")
                    mMarketChannelListener?.onHeadScroll(offset)
                }
            }

            override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onHeaderStartAnimator(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
            }
        })

        mViewBinding.fgMarketChannelRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Adds the signed delta, so the total follows the net scroll position since
                // creation.
                mCurScrollHeight += dy
                if (isHaveBanner) {
                    mMarketChannelListener?.onMarketScroll(mCurScrollHeight)
                }
            }
        })
    }

    override fun loadData() {
        super.loadData()
        refresh()
    }

    override fun onResume() {
        super.onResume()
        // Sends the current scroll total and banner flag again each time the fragment resumes, so
        // the listener gets the latest values even if they changed while it listened elsewhere.
        if (isHaveBanner) {
            mMarketChannelListener?.onMarketScroll(mCurScrollHeight)
        }
        mMarketChannelListener?.isHaveBanner(isHaveBanner)
    }

    private fun refresh() {
        // Three separate requests; the answers arrive in getBannerSuccess, getGoodsListResult and
        // getCircleResult.
        if (mChannelId.isNotEmpty()) {
            mViewModel?.getBanner(mChannelId)
            mViewModel?.getGoodsList(mChannelId)
            mViewModel?.getCircle()
        }
    }

    override fun getBannerSuccess(bannerList: List<CommunityBannerBean>) {
        // Both the banner and the goods callbacks end the refresh animation, so it is finished
        // twice for each refresh.
        mViewBinding.fgMarketChannelRefresh.finishRefresh()
        // An empty list leaves the banner and indicator views untouched and only tells the
        // listener there is no banner.
        if (bannerList.isEmpty()) {
            isHaveBanner = false
            mMarketChannelListener?.isHaveBanner(false)
        } else {
            mHeaderBinding.banner.visibility = View.VISIBLE
            mHeaderBinding.indicator.visibility = View.VISIBLE
            mHeaderBinding.banner.apply {
                setAdapter(MarketBannerAdapter(requireContext(), bannerList))
                setScrollTime(400)
                setIndicator(mHeaderBinding.indicator, false)
                // Links the banner to this fragment's lifecycle so that its paging follows the
                // fragment's start and stop.
                addBannerLifecycleObserver(this@MarketChannelFragment)
            }

            mHeaderBinding.banner.setOnBannerListener(object : OnBannerListener<CommunityBannerBean> {
                override fun OnBannerClick(data: CommunityBannerBean?, position: Int) {
                    data?.let {
                        // A click does nothing when the data is null or has no activityUrl.
                        if (!data.activityUrl.isNullOrEmpty()) {
                            WebUtils.bannerSkip(requireContext(), data.activityUrl!!)
                        }
                    }
                }
            })
        }
    }

    override fun getGoodsListResult(result: List<SecondMarketChannel>) {
        mViewBinding.fgMarketChannelRefresh.finishRefresh()
        mMarketDealerAdapter?.setList(result)
        // The empty view appears only when the banner holds no real items and the goods list is
        // empty, for example 0 banners and 0 goods. If the goods answer arrives before the banner
        // answer, realCount reflects the banner as it was at that moment.
        if (mHeaderBinding.banner.realCount <= 0 && result.isEmpty()) {
            mMarketDealerAdapter?.setEmptyView(mEmptyView)
        }
    }

    override fun getCircleResult(path: String, title: String, desc: String) {
        // An empty path hides the whole circle entry.
        if (path.isEmpty()) {
            mHeaderBinding.circleRl.visibility = View.GONE
        } else {
            mHeaderBinding.circleRl.visibility = View.VISIBLE
            ImageLoader.load("https://cdn.example/app/mall/circle_bg.png", mHeaderBinding.circleImage, requireActivity())
            mHeaderBinding.circleTitle.text = title
            // With an empty desc, circleContent keeps whatever visibility it already had.
            if (desc.isNotEmpty()) {
                mHeaderBinding.circleContent.text = desc
                mHeaderBinding.circleContent.visibility = View.VISIBLE
            }
            // A tap opens the path through the same WebUtils.bannerSkip route that banner clicks
            // use.
            mHeaderBinding.circleRl.clickWithTrigger {
                WebUtils.bannerSkip(requireContext(), path)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ChannelId, mChannelId)
        outState.putBoolean(DealerMarket, false)
    }


    /**
     * Optional listener; every call to it is null-safe, so no events are delivered before it is
     * set.
     */
    fun setMarketChannelListener(listener: MarketChannelListener) {
        this.mMarketChannelListener = listener
    }

    interface MarketChannelListener {
        /**
         * Receives mCurScrollHeight, the accumulated total, not a single delta.
         */
        fun onMarketScroll(dy: Int)
        /**
         * Receives the refresh header's drag offset from onHeaderMoving.
         */
        fun onHeadScroll(dy: Int)
        fun isHaveBanner(isHave: Boolean)
    }

    /**
     * Smooth-scrolls to position 0, which is the header; the onScrolled listener keeps
     * mCurScrollHeight updated during the animation.
     */
    fun scrollTop() {
        mViewBinding.fgMarketChannelRecycler.smoothScrollToPosition(0)
    }
}
