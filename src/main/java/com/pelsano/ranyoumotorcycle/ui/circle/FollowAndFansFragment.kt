/*
 * Shows a paged, pull-to-refresh list of accounts in one of two modes, follow or fans, picked by
 * the "type" argument that getInstance stores. loadData and the refresh and load-more listeners
 * ask SocialContactVM for a page. resultData replaces the list on page 1, appends later pages, and
 * stores the reported total. nowPage and totalSize are shared between those listeners and
 * resultData. Tapping a follow icon passes this fragment to followUser as the returnFollowState
 * callback, and followState then updates the matching row in place.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.FollowAndFansAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.AccountInfo
import com.pelsano.ranyoumotorcycle.beans.FollowAndFansBean
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM
import kotlinx.android.synthetic.main.circle_campaign_fragment.*

class FollowAndFansFragment : BaseFragment<SocialContactVM>(), SocialContactVM.returnFollowState {

    var mAdapter: FollowAndFansAdapter? = null
    // One-based page index, reset to 1 on refresh and increased only by load-more.
    var nowPage = 1
    // Total item count from the last result; stays 0 until a result arrives.
    var totalSize = 0

    companion object {
        const val TYPE_FOLLOW = 0
        const val TYPE_FANS = 1
        fun getInstance(type: Int): FollowAndFansFragment {
            val fragment = FollowAndFansFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = FollowAndFansAdapter()
        rv.adapter = mAdapter
        // Null when the fragment has no arguments; getInt gives 0 if the key is missing.
        mAdapter?.type = arguments?.getInt("type")
        rv.layoutManager = LinearLayoutManager(context)
    }

    override fun initClick() {
        super.initClick()
        mAdapter?.addChildClickViewIds(
            R.id.ivFollowState,
            R.id.ivIcon
        )
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivFollowState -> {
                    val item = adapter.getItem(position) as AccountInfo
                    // A non-numeric id becomes null through toLongOrNull; the row's current
                    // isFollow is sent along with it.
                    mViewModel?.followUser(item.id.toLongOrNull(), item.isFollow, this)
                }
                R.id.ivIcon -> {
                    if (adapter is FollowAndFansAdapter) {
                        startActivity(
                            Intent(context, CircleDynamicActivity::class.java).apply {
                                // A null row still opens the activity, just without any extras.
                                if (adapter.data[position] != null) {
                                    putExtra("aid", adapter.data[position]?.id)
                                    putExtra("nickName",
                                        adapter.data[position]?.nickName)
                                    putExtra("signature",
                                        adapter.data[position]?.signature)
                                    putExtra("avatar",
                                        adapter.data[position]?.avatar)
                                }
                            }
                        )
                    }
                }
            }
        }
        srl.setOnRefreshListener {
            nowPage = 1
            mViewModel?.queryFollowPage(arguments?.getInt("type"), nowPage)
        }
        srl.setOnLoadMoreListener {
            // Only request the next page while the server reports more items than already loaded
            if (totalSize > nowPage * Constants.pageSize.toInt()) {
                // For example, with a page size of 10 and a total of 25, nowPage 2 passes (25 >
                // 20) and page 3 is requested; at nowPage 3 the check 25 > 30 fails.
                nowPage++
                mViewModel?.queryFollowPage(arguments?.getInt("type") ?: null, nowPage)
            } else {
                val layout = srl
                // The layout is captured locally so the delayed runnable finishes the footer 500
                // ms later.
                Handler().postDelayed(Runnable {
                    layout.finishLoadMore()
                }, 500)
                ToastUtils.show(getString(R.string.no_more_data))
                // Stays disabled until resultData receives a non-empty page.
                srl.setEnableLoadMore(false)
            }
        }
        // Load-more starts off; a non-empty page turns it on.
        srl.setEnableLoadMore(false)

    }

    override fun getContentId(): Int {
        return R.layout.circle_campaign_fragment
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.queryFollowPage(arguments?.getInt("type"), nowPage)
    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if (dt is FollowAndFansBean) {
            dt.apply {
                // The placeholder appears only for an empty first page, so an empty later page
                // leaves the loaded rows visible.
                if (lists.isNullOrEmpty() && pageNum == 1) {
                    defaultImage.visibility = View.VISIBLE
                } else {
                    defaultImage.visibility = View.GONE
                }
                if (!lists.isNullOrEmpty()) {
                    srl.setEnableLoadMore(true)
                }
                totalSize = total
                if (pageNum == 1) {
                    // Page 1 replaces the data, so a refresh drops every earlier page.
                    mAdapter?.setList(lists)
                } else {
                    mAdapter?.addData(lists)
                }
            }
        }
        // Runs for any result type, so the indicators stop even when dt is not a
        // FollowAndFansBean.
        srl.finishRefresh()
        srl.finishLoadMore()

    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    // Skips rows already in the new state and matches the rest by comparing the id string with l's
    // text form. The model flag is updated even when getViewByPosition yields no ImageView.
    override fun followState(isFollow: Boolean, l: Long?) {
        (mAdapter?.data as List<AccountInfo>).forEachIndexed { index, it ->
            if (it.isFollow != isFollow) {
                val id = it.id
                if (l != null) {
                    if (id == l.toString()) {
                        mAdapter?.data!![index].isFollow = isFollow
                        (mAdapter?.getViewByPosition(index, R.id.ivFollowState) as? ImageView)?.setImageResource(
                            if (isFollow) R.mipmap.icon_circle_yiguan else R.mipmap.icon_circle_addguan
                        )
                    }
                }

            }
        }
    }

}
