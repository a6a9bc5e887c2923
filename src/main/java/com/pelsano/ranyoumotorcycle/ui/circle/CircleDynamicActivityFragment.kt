/*
 * Shows a user's activity list with pull-to-refresh and paged load-more, and keeps like and
 * collect counts in step with social events. loadData asks the view model for a page, and results
 * come back through resultData tagged by a type string: the first-page tag replaces the list and
 * the other-page tag appends to it. totalSize and nowPage decide whether load-more goes on. The
 * fragment adds itself to the SocialContactVM listener list in loadData and removes itself in
 * onDestroy.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleCampaignAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.CircleActivityInfoBean
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import kotlinx.android.synthetic.main.circle_campaign_fragment.view.*

class CircleDynamicActivityFragment : BaseFragment<SuggestVM>(),
    SocialContactVM.returnSocialState {
    companion object {
        /**
         * aid is set as a plain field on the new instance; a fragment built any other way keeps
         * the default of -1.
         */
        fun getInstance(aid: Long): CircleDynamicActivityFragment {
            val fragment = CircleDynamicActivityFragment()
            fragment.aid = aid
            return fragment
        }
    }

    override fun getContentId(): Int {
        return R.layout.circle_campaign_fragment
    }

    var aid = -1L
    // One-based page index, reset to 1 on refresh and raised only when the last response's total
    // says more rows remain.
    var nowPage = 1
    var totalSize = 0
    var mAdapter: CircleCampaignAdapter? = null

    //判断该页面是否是该用户自己的页面
    var isMy: Boolean = false

    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = CircleCampaignAdapter()
        requireView().rv.adapter = this.mAdapter
        requireView().rv.layoutManager = LinearLayoutManager(context)
        // aid must already be set here. isMy picks the request form: your own page sends only type
        // 2 and the page, and another user's page also sends aid and true.
        isMy = aid == SpUtil.getUserId().toLong()
    }

    override fun initClick() {
        super.initClick()
        //下拉刷新
        requireView().srl.setOnRefreshListener {
            // Restarting at page 1 makes the reply come back as the first-page result, which
            // replaces the adapter's list.
            nowPage = 1
            if (isMy) {
                mViewModel?.getActivityInfo(2, nowPage)
            } else {
                mViewModel?.getActivityInfo(2, nowPage, aid, true)
            }
        }
        //上拉加载
        requireView().srl.setOnLoadMoreListener {
            // With a page size of 10, a total of 25 and nowPage 2, 25 > 20 so page 3 is asked for.
            // At nowPage 3, 25 > 30 fails and loading stops.
            if (totalSize > nowPage * Constants.pageSize.toInt())
                nowPage++
            else {
                // No request is made on this branch, so the spinner is closed after 500 ms.
                // Load-more then stays off until a non-empty result turns it back on.
                Handler().postDelayed({
                    view?.srl?.finishLoadMore()
                }, 500)
                ToastUtils.show(getString(R.string.no_more_data))
                requireView().srl.setEnableLoadMore(false)
                return@setOnLoadMoreListener
            }
            if (isMy) {
                mViewModel?.getActivityInfo(2, nowPage)
            } else {
                mViewModel?.getActivityInfo(2, nowPage, aid, true)
            }
        }
        // Load-more starts off and is turned on only once a non-empty page arrives.
        requireView().srl.setEnableLoadMore(false)
        //item点击
        mAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(context, CircleCampaignDetailActivity::class.java)
            intent.putExtra("activityInfo", mAdapter?.getItem(position))
            context?.startActivity(intent)
        }
    }

    override fun loadData() {
        super.loadData()
        if (isMy) {
            mViewModel?.getActivityInfo(2, nowPage)
        } else {
            mViewModel?.getActivityInfo(2, nowPage, aid, true)
        }
        //注册社交接口
        SocialContactVM.instance.addSociaStateCallbackList(this)
    }

    override fun onDestroy() {
        SocialContactVM.instance.removeSociaStateCallbackList(this)
        super.onDestroy()
    }

    override fun resultData(data: Any?, type: String?) {
        super.resultData(data, type)
        if (type.equals("GET_ACTIVITY_INFO_FIRST_PAGE")) {
            if (data is CircleActivityInfoBean) {
                // An empty first page shows defaultImage and leaves load-more off.
                if (data.lists.isNullOrEmpty()) {
                    requireView().defaultImage.visibility = View.VISIBLE
                } else {
                    requireView().defaultImage.visibility = View.GONE
                }
                if (!data.lists.isNullOrEmpty()) {
                    requireView().srl.setEnableLoadMore(true)
                }
                data.lists?.let { mAdapter?.setList(it) }
                totalSize = data.total
            }
        } else if (type.equals("GET_ACTIVITY_INFO_OTHER_PAGE") && data is CircleActivityInfoBean) {
            // For later pages, the placeholder shows only when both the new page and the current
            // list are empty.
            if (data.lists.isNullOrEmpty() && mAdapter?.data.isNullOrEmpty()) {
                requireView().defaultImage.visibility = View.VISIBLE
            } else {
                requireView().defaultImage.visibility = View.GONE
            }
            if (!data.lists.isNullOrEmpty()) {
                requireView().srl.setEnableLoadMore(true)
            }
            data.lists?.let { mAdapter?.addData(it) }
            totalSize = data.total
        }
        // Both spinners are stopped for every result type, whichever gesture started the request.
        requireView().srl.finishRefresh()
        requireView().srl.finishLoadMore()
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        requireView().srl.finishRefresh()
        requireView().srl.finishLoadMore()
    }

    //社交点赞
    override fun likeState(
        isLike: Boolean,
        targetId: Long?,
        type: Int,//社交类型
        isSuccess: Boolean,//社交是否成功
        isControl: Boolean//是否属于控制类型
    ) {
        // Only successful control events of the activity-like type change the list.
        if (!isControl || !isSuccess || type != Constants.SOCIAL_LIKE_ACTIVITY)
            return
        // Linear scan by id. The count is changed in the data and written straight into the row's
        // tvLike, and the as? cast skips rows with no bound view.
        mAdapter?.data!!.indices.forEach {
            if (mAdapter?.data!![it].id == targetId) {
                if (isLike) {
                    mAdapter?.data!![it].praiseCount = mAdapter?.data!![it].praiseCount + 1
                } else mAdapter?.data!![it].praiseCount = mAdapter?.data!![it].praiseCount - 1
                (mAdapter?.getViewByPosition(it, R.id.tvLike) as? TextView)?.text =
                    mAdapter?.data!![it].praiseCount.toString()
                // forEach is inline, so this return leaves likeState at the first match.
                return
            }
        }
    }

    //社交收藏
    override fun collectState(
        isCollect: Boolean,
        targetId: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
        if (!isControl || !isSuccess || type != Constants.SOCIAL_COLLECT_ACTIVITY)
            return
        // Only the stored collectCount changes; no row view is updated here.
        mAdapter?.data!!.indices.forEach {
            if (mAdapter?.data!![it].id == targetId) {
                if (isCollect) {
                    mAdapter?.data!![it].collectCount = mAdapter?.data!![it].collectCount + 1
                } else mAdapter?.data!![it].collectCount = mAdapter?.data!![it].collectCount - 1
                return
            }
        }
    }

    //社交评论
    override fun commentState(
        isComment: Boolean,
        targetId: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
    }

}
