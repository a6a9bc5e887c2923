/*
 * Shows a paged list of circle activities for the list type stored in the arguments, inside a
 * pull-to-refresh layout. loadData and the refresh gesture ask the view model for a page. Answers
 * come back through resultData, keyed by a type string: a first page replaces the adapter's rows,
 * later pages append, and "ENTER_OR_EXIT_COMPASS" opens the team map for activityInfo. Between
 * loadData and onDestroy the fragment is registered with the SocialContactVM singleton, and it
 * adjusts like and collect counts on the matching row in place.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelsano.baselib.base.BaseFragment
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleCampaignAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.ActivityInfo
import com.pelsano.ranyoumotorcycle.beans.CircleActivityInfoBean
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import kotlinx.android.synthetic.main.circle_campaign_fragment.*

/**
 * 圈子活动列表页面
 *
 * @Tag type = 0 全部活动 ; type = 1 我的活动 ；type = 2 发布的活动
 *
 */
class CircleCampaignFragment : BaseFragment<SuggestVM>(), SocialContactVM.returnSocialState {

    var mAdapter: CircleCampaignAdapter? = null
    // Overwritten with the total of every page result.
    var totalSize = 0
    // Page number sent with each request; pulling to refresh and refresh() reset it to 1.
    var nowPage = 1

    // Must be set before an "ENTER_OR_EXIT_COMPASS" result arrives, because resultData
    // dereferences it with !!.
    internal var activityInfo : ActivityInfo? = null

    override fun getContentId(): Int = R.layout.circle_campaign_fragment

    override fun dynamicUI() {
        super.dynamicUI()
        mAdapter = CircleCampaignAdapter()
        rv.adapter = mAdapter
        rv.layoutManager = LinearLayoutManager(context)
    }
    override fun initClick() {
        super.initClick()
        // Refresh always queries by list type alone, even when loadData queried by user id.
        srl.setOnRefreshListener {
            nowPage = 1
            // arguments!! throws if the fragment was built without arguments; getInstance always
            // sets them.
            mViewModel?.getActivityInfo(arguments!!.getInt("type", TYPE_ALL), nowPage)
        }
        srl.setOnLoadMoreListener(CircleCampaignFragmentLoadMoreListener(this))
        //禁用加载更多，有数据后再开启
        srl.setEnableLoadMore(false)
        // If dynamicUI has not run yet, mAdapter is null and ?. silently skips setting the click
        // listener.
        mAdapter?.setOnItemClickListener(CircleCampaignFragmentItemClickListener(this))
    }

    override fun loadData() {
        super.loadData()
        // Example: getInstance(1) keeps -1 and loads by type only, while getInstance(1, 0) queries
        // with the stored user id.
        var isEnter :Int = isMapEnter
        // isMapEnter picks the query. 2 and -1 both load by list type alone. Any other value
        // queries by the current user's id.
        if (isEnter != -1 && isEnter == 2)
            mViewModel?.getActivityInfo(arguments!!.getInt("type", TYPE_ALL), nowPage)
        else if (isEnter != -1 && isEnter != 2)
        //按当前用户查询
            mViewModel?.getActivityInfo(arguments!!.getInt("type", TYPE_ALL), nowPage, SpUtil.getUserId().toLong())
        else
            mViewModel?.getActivityInfo(arguments!!.getInt("type", TYPE_ALL), nowPage)

        //注册社交状态回调
        SocialContactVM.instance.addSociaStateCallbackList(this)
    }

    // Unregistering stops the singleton from calling back into this fragment's views after
    // destruction.
    override fun onDestroy() {
        //清除
        SocialContactVM.instance.removeSociaStateCallbackList(this)
        super.onDestroy()
    }

    override fun resultData(data: Any?, type: String?) {
        super.resultData(data, type)
        //刷新
        if (type == "GET_ACTIVITY_INFO_FIRST_PAGE") {
            if (data is CircleActivityInfoBean) {
                val lists = data?.lists
                // A null or empty first page shows the placeholder image; a null list also leaves
                // the previous rows in the adapter.
                if (lists.isNullOrEmpty()) {
                    defaultImage.visibility = View.VISIBLE
                } else {
                    defaultImage.visibility = View.GONE
                }
                if (!lists.isNullOrEmpty())
                    srl.setEnableLoadMore(true)
                if (lists != null)
                    mAdapter?.setList(lists)

                totalSize = data.total
            }
        }
        //加载更多
        else if (type == "GET_ACTIVITY_INFO_OTHER_PAGE") {
            if (data is CircleActivityInfoBean) {
                val lists = data?.lists
                // On later pages the placeholder stays hidden while the adapter already holds
                // rows, even if the new page is empty.
                if (lists.isNullOrEmpty() && mAdapter?.data.isNullOrEmpty()) {
                    defaultImage.visibility = View.VISIBLE
                } else {
                    defaultImage.visibility = View.GONE
                }
                // Load more is only ever switched on here; an empty page leaves the current
                // setting unchanged.
                if (!lists.isNullOrEmpty())
                    srl.setEnableLoadMore(true)
                if (lists != null)
                    mAdapter?.addData(lists)

                totalSize = data.total
            }
        }

        if ("ENTER_OR_EXIT_COMPASS" == type) {
            val info = activityInfo!!
            // A blank address yields the destination alone; otherwise the two strings are joined
            // with no separator, e.g. "A" and "B" give "AB".
            val startAddress = if (info.address == "" || info.address.isNullOrBlank()) {
                info.destination
            } else {
                info.address + info.destination
            }
            val musterAddress = if (info.rallyAddress == "" || info.rallyAddress.isNullOrBlank()) {
                info.rallyDestination
            } else {
                info.rallyAddress + info.rallyDestination
            }
            val intent = Intent(context, CircleTeamMapActivity::class.java)
                    .putExtra("activityLatitude", activityInfo?.latitude)
                    .putExtra("activityLongitude", activityInfo?.longtitude)
                    .putExtra("locationAdress", startAddress)
                    .putExtra("activityId", activityInfo?.id)
                    .putExtra("musterLatitude", activityInfo?.rallyLatitude)
                    .putExtra("musterLongitude", activityInfo?.rallyLongtitude)
                    .putExtra("musterAdress", musterAddress)
            startActivity(intent)
        }
        // Both indicators are stopped for every result type, so whichever request answered, its
        // spinner ends.
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        // Failures also stop both indicators, so a failed load does not leave a spinner running.
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    /**
     * 实现社交状态回调接口
     */

    override fun likeState(isLike: Boolean, userId: Long?, type: Int, isSuccess: Boolean, isControl: Boolean) {
        //更新数量
        if (isControl && isSuccess && type == Constants.SOCIAL_LIKE_ACTIVITY) {
            // Only the first row whose id equals the passed userId changes, by exactly one; as?
            // leaves the label alone when no TextView comes back for that position.
            for (i in mAdapter!!.data!!.indices) {
                if (userId == mAdapter!!.data!![i].id) {
                    if (isLike)
                        ++mAdapter!!.data!![i].praiseCount
                    else
                        --mAdapter!!.data!![i].praiseCount
                    (mAdapter!!.getViewByPosition(i, R.id.tvLike) as? TextView)?.text = mAdapter!!.data!![i].praiseCount.toString()
                    break
                }
            }
        }
    }

    // Comment events are ignored by this list.
    override fun commentState(isComment: Boolean, userId: Long?, type: Int, isSuccess: Boolean, isControl: Boolean) {
    }

    override fun collectState(isCollect: Boolean, userId: Long?, type: Int, isSuccess: Boolean, isControl: Boolean) {
        //更新数量
        if (isControl && isSuccess && type == Constants.SOCIAL_COLLECT_ACTIVITY) {
            // Only the stored collectCount changes; no row view is redrawn here.
            for (i in mAdapter!!.data!!.indices) {
                if (userId == mAdapter!!.data!![i].id) {
                    if (isCollect)
                        ++mAdapter!!.data!![i].collectCount
                    else
                        --mAdapter!!.data!![i].collectCount
                    break
                }
            }
        }
    }

    fun refresh() {
        // Only the published-activities list (type 2) reloads; for other types this call does
        // nothing.
        if (arguments!!.getInt("type", TYPE_ALL) == 2) {
            nowPage = 1
            mViewModel?.getActivityInfo(arguments!!.getInt("type", TYPE_ALL), nowPage)
            srl.scrollTo(0, 0)
        }
    }

    // Held only in this field, not in the arguments bundle, so a fragment re-created by the system
    // gets the default -1.
    var isMapEnter : Int = -1

    companion object {

        /**
         * 全部活动
         */
        val TYPE_ALL = 0

        /**
         * 我的活动
         */
        var TYPE_APPLY = 1
            /**
             * Readable everywhere, but only assignable inside this class.
             */
            private set


        /**
         * 我的发布活动
         */
        var TYPE_POST = 2
            private set

        /**
         * The type goes into the arguments, which survive re-creation; isMapEnter is assigned
         * directly on the instance.
         */
        fun getInstance(type: Int, isMapEnter: Int = -1): CircleCampaignFragment {
            val fragment = CircleCampaignFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            fragment.isMapEnter = isMapEnter
            return fragment
        }
    }
}
