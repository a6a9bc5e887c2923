/*
 * Shows one user's posts, chosen by aid, as a paged list inside a pull-to-refresh layout, and
 * keeps the like and collect counts of loaded rows in step with changes reported elsewhere.
 * getInstance stores aid, and dynamicUI creates the adapter and derives isMy. initClick wires
 * refresh, load-more and row taps, and loadData requests the current page through the TrackVM view
 * model. Replies come back to resultData tagged as a first page or a later page. totalSize and
 * nowPage together decide whether load-more asks for another page. The fragment registers with the
 * SocialContactVM singleton in loadData and unregisters in onDestroy.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelsano.baselib.base.BaseFragment
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.circle.CircleDynamicListAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.DynamicInfo
import com.pelsano.ranyoumotorcycle.beans.DynamicItem
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.SocialContactVM
import com.pelsano.ranyoumotorcycle.view_model.my.TrackVM
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Implements the SocialContactVM callback so like, collect and comment events for any post can
 * update rows already shown here.
 */
class CircleDynamicFragment : BaseFragment<TrackVM>(), SocialContactVM.returnSocialState {

    /**
     * 是否是自己
     */
    var isMy: Boolean = false

    var mAdapter: CircleDynamicListAdapter? = null
    /**
     * Total post count from the latest DynamicInfo reply, compared with the pages already
     * requested to decide whether more exist.
     */
    var totalSize: Int = 0

    /**
     * Id of the user whose posts are listed; it stays -1 unless getInstance sets it.
     */
    var aid: Long = -1

    /**
     * 1-based index of the last requested page; it grows on load-more and goes back to 1 on
     * refresh.
     */
    var nowPage: Int = 1


    companion object {
        /**
         * Sets aid inside apply, before the fragment is attached, so later lifecycle callbacks can
         * already read it.
         */
        fun getInstance(aid: Long) = CircleDynamicFragment().apply {
            this.aid = aid
        }
    }

    override fun getContentId(): Int {
        return R.layout.circle_campaign_fragment
    }

    override fun dynamicUI() {
        super.dynamicUI()

        mAdapter = CircleDynamicListAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)

        // Compares aid with the stored user id, converted to Long so the types match.
        isMy = aid == SpUtil.getUserId().toLong()
    }

    override fun initClick() {
        super.initClick()

        //刷新
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Refresh always starts again from the first page.
            nowPage = 1
            if (isMy) {
                mViewModel?.getDynamicList(nowPage, aid, true)
            } else {
                mViewModel?.getDynamicList(nowPage, aid, true)
            }
        }
        //加载
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            // With a page size of 10 and totalSize 25, page 2 gives 25 > 20, so page 3 is
            // requested. After page 3, 25 > 30 is false and the else branch runs.
            if (totalSize > nowPage * Constants.pageSize.toInt()) {
                nowPage += 1
                if (isMy) {
                    mViewModel?.getDynamicList(nowPage, aid, true)
                } else {
                    mViewModel?.getDynamicList(nowPage, aid, true)
                }
            } else {
                // Uses the null-safe view because the fragment's view may be gone when the 500 ms
                // delay ends.
                Handler().postDelayed({
                    view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
                }, 500)
                ToastUtils.show(getString(R.string.no_more_data))
                // Load-more stays off until a reply with rows switches it back on in resultData.
                view!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
            }
        }
        // Load-more starts disabled and is enabled only after a reply that contains rows.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        /**
         * 点击列表
         */
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            when (val item = adapter.getItem(position)) {
                is DynamicItem -> {
                    // Copies the tapped post's fields into the Intent under string keys, so the
                    // detail screen gets the text, images and counts without fetching them.
                    val intent = Intent(activity, CircleDynamicDetailActivity::class.java)
                    intent.putStringArrayListExtra("DynamicImg", item.imgPaths)
                    intent.putExtra("DynamicId", item.id)
                    intent.putExtra("DynamicContent", item.content)
                    intent.putExtra("praiseCount", item.praiseCount)
                    intent.putExtra("collectCount", item.collectCount)
                    intent.putExtra("commentCount", item.commentCount)
                    intent.putExtra("activityId", item.activityId)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        super.loadData()
        //请求动态
        if (isMy) {//我的足迹
            // On the first load nowPage is still 1, so this requests the first page.
            mViewModel?.getDynamicList(nowPage, aid, true)
        } else {//他人足迹
            mViewModel?.getDynamicList(nowPage, aid, true)
        }
        //添加点赞监听
        SocialContactVM.instance.addSociaStateCallbackList(this)

    }


    override fun onDestroy() {
        // Unregisters before super so the singleton keeps no reference to this destroyed fragment.
        SocialContactVM.instance.removeSociaStateCallbackList(this)
        super.onDestroy()
    }

    /**
     * 返回结果
     */
    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // Only DynamicInfo replies are handled; any other result type is ignored.
        when (dt) {
            is DynamicInfo -> {
                // An empty or null first page shows the placeholder image; an empty later page keeps
                // the loaded rows visible. Either leaves load-more as it was.
                if (dt.lists.isNullOrEmpty()) {
                    if ("GET_TRACE_LIST_OTHER_PAGE" != type)
                        view!!.findViewById<ImageView>(R.id.defaultImage).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(true)
                    view!!.findViewById<ImageView>(R.id.defaultImage).visibility = View.GONE
                }
                //设置数据
                totalSize = dt.total
                //第一页数据
                if ("GET_TRACE_LIST_FIRST_PAGE" == type) {
                    // The first page replaces all rows, as a refresh needs; later pages are
                    // appended instead.
                    mAdapter?.setList(dt.lists)
                    //其它页
                } else if ("GET_TRACE_LIST_OTHER_PAGE" == type) {
                    mAdapter?.addData(dt.lists)
                }
                // Both spinners are finished, since either gesture may have started the request.
                view!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                view!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            }
        }
    }

    override fun showError(msg: String?, msgType: String?) {
        super.showError(msg, msgType)
        // Stops both spinners so a failed request does not leave the layout stuck loading.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
    }


    override fun likeState(
        isLike: Boolean,
        id: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
        // Counts change only when the action succeeded and isControl is set; every other report is
        // ignored.
        if (isControl && isSuccess) {
            //活动的点赞
            when (type) {
                Constants.SOCIAL_LIKE_ACTIVITY -> {
                    // Scans the rows for the first one whose id matches and stops after it. For
                    // example, a like on a post with praiseCount 4 sets it to 5, and the visible
                    // label shows "5".
                    for (n in mAdapter?.data?.indices ?: throw NullPointerException()) {
                        if ((mAdapter?.data ?: throw NullPointerException())[n].id == id) {
                            if (isLike) {
                                (mAdapter?.data ?: throw NullPointerException())[n].praiseCount = (mAdapter?.data ?: throw NullPointerException())[n].praiseCount + 1
                            } else {
                                (mAdapter?.data ?: throw NullPointerException())[n].praiseCount = (mAdapter?.data ?: throw NullPointerException())[n].praiseCount - 1
                            }
                            // the row may be off screen, in which case there is no view to update
                            val textView =
                                mAdapter?.getViewByPosition(n, R.id.tvLike) as TextView?
                            textView?.text = (mAdapter?.data ?: throw NullPointerException())[n].praiseCount.toString()
                            break
                        }
                    }
                }
            }
        }
    }

    override fun collectState(
        isCollect: Boolean,
        id: Long?,
        type: Int,
        isSuccess: Boolean,
        isControl: Boolean
    ) {
        if (isControl && isSuccess) {
            //活动的收藏
            when (type) {
                // Only the stored collectCount changes here; no view is refreshed, so a visible
                // row shows the new value only when it is bound again.
                Constants.SOCIAL_COLLECT_ACTIVITY -> {
                    for (n in mAdapter?.data?.indices ?: throw NullPointerException()) {
                        if ((mAdapter?.data ?: throw NullPointerException())[n].id == id) {
                            if (isCollect) {
                                (mAdapter?.data ?: throw NullPointerException())[n].collectCount = (mAdapter?.data ?: throw NullPointerException())[n].collectCount + 1
                            } else {
                                (mAdapter?.data ?: throw NullPointerException())[n].collectCount = (mAdapter?.data ?: throw NullPointerException())[n].collectCount - 1
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Comment events are accepted but change nothing in this list.
     */
    override fun commentState(isComment: Boolean, id: Long?, type: Int, isSuccess: Boolean, isControl: Boolean) {
    }
}
