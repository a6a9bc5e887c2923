/*
 * Displays one ranking list and pages through it. getInstance stores the type in the arguments,
 * dynamicUI builds the adapter for that type, and loadData asks TrackVM for page nowPage. Results
 * come back through returnRankingData, which replaces or appends rows and records the total.
 * initClick wires pull-to-refresh, load-more and row taps. nowPage and totalSize are shared
 * between the request and response paths, and the listeners in initClick rely on mAdapter already
 * being set, since a null adapter silently skips the row-click wiring.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleRidingRankingAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.MaxRanking
import com.pelsano.ranyoumotorcycle.beans.MyRanking
import com.pelsano.ranyoumotorcycle.beans.RankingBean
import com.pelsano.ranyoumotorcycle.beans.RankingData
import com.pelsano.ranyoumotorcycle.contracview.IRankingView
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Shows one ranking list, picked by the "type" argument, with pull-to-refresh and paging through
 * TrackVM.
 */
class RidingRankingFragment : BaseFragment<TrackVM>(), IRankingView {

    /**
     * One-based number of the last page requested. Refresh resets it to 1, and only load-more
     * increments it.
     */
    var nowPage = 1
    /**
     * Total row count from the latest response. It stays 0 until the first response arrives, so
     * load-more is refused before then.
     */
    var totalSize = 0
    var mAdapter: CircleRidingRankingAdapter? = null

    override fun dynamicUI() {
        super.dynamicUI()

        // Throws if the fragment was created without arguments, so instances should come from
        // getInstance.
        val type = arguments!!.getInt("type")
        mAdapter = CircleRidingRankingAdapter(type)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.findRanking(nowPage, arguments!!.getInt("type"))
    }

    override fun getContentId() = R.layout.circle_riding_ranking_fragment

    companion object {

        fun getInstance(type: Int): RidingRankingFragment {
            with(RidingRankingFragment()) {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
                return this
            }
        }

        /**
         * Values passed as the type argument and handed to both the adapter and findRanking.
         */
        val TYPE_MAX_DISCANCE = 1
        val TYPE_MAX_SPEED = 2
        val TYPE_ANG = 3
        val TYPE_SPEED = 4
    }

    override fun returnMaxRankingData(maxRankingList: MutableList<MaxRanking>) {
    }

    override fun returnMyRankingData(myRankingList: MutableList<MyRanking>) {
    }

    override fun returnRankingData(rankingBean: RankingBean?, type: String) {
        rankingBean?.let {

            // Load-more is turned back on only when the page actually returned rows.
            if (!rankingBean.lists.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(true)
            }
            totalSize = it.total

            // The tag decides between replacing rows (the first page) and appending them. Any
            // other tag leaves the rows alone but still updates totalSize.
            when (type) {
                "FIND_RANKING_FIRST_PAGE" -> {
                    mAdapter?.setList(it.lists)
                }

                "FIND_RANKING_OTHER_PAGE" -> {
                    mAdapter?.addData(it.lists)
                }

                else -> {}
            }

            if (activity is RidingRankingActivity) {
                (activity as RidingRankingActivity).refresh()
            }
        }
        // Spinners are stopped even when rankingBean is null, so the list never stays stuck
        // loading.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    override fun initClick() {
        super.initClick()

        mAdapter?.addChildClickViewIds(R.id.swipeLayout)
        mAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only RankingData rows open the profile screen. Without accountInfo, the activity
                // still starts but has no extras.
                val data = mAdapter?.data?.get(position)
                if (data is RankingData) {
                    val intent = Intent(context, CircleDynamicActivity::class.java)
                    if (null != data.accountInfo) {
                        intent.putExtra("aid", data.accountInfo.id)
                        intent.putExtra("nickName", data.accountInfo.nickName)
                        intent.putExtra("signature", data.accountInfo.signature)
                        intent.putExtra("avatar", data.accountInfo.avatar)
                    }
                    startActivity(intent)
                }
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            nowPage = 1
            mViewModel?.findRanking(nowPage, arguments!!.getInt("type"))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            // Request the next page only while the loaded pages don't cover the total count
            if (totalSize > nowPage * Constants.pageSize.toInt()) {
                // For example, with a page size of 20 and a total of 45, pages 2 and 3 are
                // requested. Then 45 > 60 fails and load-more stops.
                ++nowPage
                mViewModel?.findRanking(nowPage, arguments!!.getInt("type"))
            } else {
                // view?. is used because the fragment's view may be gone when this runs 500 ms
                // later.
                Handler().postDelayed({
                    view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
                }, 500)
                ToastUtils.show(getString(R.string.no_more_data))
                // Load-more stays off until a later non-empty response re-enables it.
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
            }
        }
        // Load-more starts disabled, so the first page must arrive before paging is possible.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)

        // On error both spinners are stopped. nowPage keeps any increment made before the failed
        // request.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()

    }
}
