/*
 * Shows one account's DynamicSimple items in a refreshable, paged list and keeps each shown row in
 * step with later changes. Pages are requested through UserDynamicVM, and results come back
 * through the IUserDynamicView callbacks. mNowPage decides whether a result replaces the list or
 * is appended to it. A row click stores its position and id, so that onResume can re-query that
 * row's counts after the detail screen closes. Like toggles are applied as they return, and an
 * EventBus delete message removes the matching row.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.PersonalDynamicAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.diffUtil.DiffDynamicListCallback
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteDynamicMessage
import com.pelsano.ranyoumotorcycle.contracview.my.IUserDynamicView
import com.pelsano.ranyoumotorcycle.databinding.ComRefreshRecyclerBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.community.DynamicDetailActivity
import com.pelsano.ranyoumotorcycle.view_model.my.UserDynamicVM
import com.pelsano.ranyoumotorcycle.widget.decoration.CommunityItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bundle keys written by getInstance and read back in onCreate.
 */
private const val AccountId = "accountId"
private const val CanRefresh = "canRefresh"

class UserDynamicFragment :
    BaseFragment<ComRefreshRecyclerBinding,UserDynamicVM>(), IUserDynamicView {

    private lateinit var mDynamicAdapter: PersonalDynamicAdapter

    private var canRefresh:Boolean = false
    private var mAccountId: String? = null
    /**
     * Number of pages loaded so far. Zero means the next result replaces the list, and load-more
     * asks for page mNowPage + 1.
     */
    private var mNowPage:Int = 0

    /**
     * This position and id remember the row opened in detail. Both are reset together, with -1
     * meaning nothing is pending.
     */
    private var mRefreshDynamicIndex: Int = -1
    private var mRefreshDynamicId: String = ""

    companion object {
        /**
         * canRefresh defaults to false, which leaves pull-to-refresh disabled.
         */
        fun getInstance(
            accountId:String,
            canRefresh:Boolean = false
        ): UserDynamicFragment {
            return UserDynamicFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(CanRefresh, canRefresh)
                    putString(AccountId,accountId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments were never set, mAccountId stays null, and the !! in refresh or load-more
        // will throw.
        arguments?.let {
            canRefresh = it.getBoolean(CanRefresh)
            mAccountId = it.getString(AccountId)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mDynamicAdapter = PersonalDynamicAdapter().apply {
            setDiffCallback(DiffDynamicListCallback())
        }
        mViewBinding.comRefreshRecyclerRecycler.apply {
            adapter = mDynamicAdapter
            // With no item animator, notifyItemChanged redraws a row without the default change
            // animation.
            itemAnimator = null
            addItemDecoration(CommunityItemDecoration(requireContext()))
            layoutManager = LinearLayoutManager(requireContext())
        }
        mViewBinding.comRefreshRecyclerRefresh.apply {
            setOnRefreshListener {
                refresh()
            }
            setOnLoadMoreListener {
                mViewModel?.getDynamicList(mAccountId!!, mNowPage + 1)
            }
            // Only pull-to-refresh depends on canRefresh; load-more stays enabled.
            setEnableRefresh(canRefresh)
            setEnableAutoLoadMore(true)
        }
    }

    override fun initClick() {
        super.initClick()
        mDynamicAdapter.apply {
            addChildClickViewIds(R.id.item_community_like)
            setOnItemClickListener { _, _, position ->
                mRefreshDynamicIndex = position
                mRefreshDynamicId = mDynamicAdapter.data[position].id//动态id
                val intent = Intent(requireActivity(), DynamicDetailActivity::class.java)
                intent.putExtra("dynamicId", mDynamicAdapter.getItem(position).id)
                startActivity(intent)
            }
            // The like button sends the opposite of the row's current giveLike. The view model
            // hands the same position back to likeDynamicSuccess.
            setOnItemChildClickListener { _, _, position ->//点赞
                mViewModel?.apply {
                    likeDynamic(position, mDynamicAdapter.data[position].id, !mDynamicAdapter.data[position].giveLike)
                }
            }
        }
    }

    override fun loadData() {
        super.loadData()
        refresh()
    }

    fun refresh() {
        // Resetting to 0 makes getDynamicListSuccess replace the list rather than append to it.
        mNowPage = 0
        mViewModel?.getDynamicList(mAccountId!!,1)
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.comRefreshRecyclerRefresh.finishRefresh()
    }

    override fun getDynamicListSuccess(result: MutableList<DynamicSimple>) {
        if (result.isNotEmpty()) {//有数据
            // For example, refresh sets mNowPage to 0, and a first page of 10 items replaces the
            // list and raises mNowPage to 1. Load-more then requests page 2, and its items are
            // appended.
            if (mNowPage == 0) {
                mDynamicAdapter.setDiffNewData(result)
            } else {
                mDynamicAdapter.addData(result)
            }
            mNowPage += 1
            //显示容器
            mViewBinding.empty.visibility = View.GONE
            mViewBinding.comRefreshRecyclerRefresh.visibility = View.VISIBLE
        } else if(mNowPage == 0){//无数据
            //显示空布局
            mViewBinding.empty.visibility = View.VISIBLE
            mViewBinding.comRefreshRecyclerRefresh.visibility = View.GONE
        }
        //小于可请求个数说明没有数据了
        if (result.size < Constants.Dynamic_PageSize.toInt()) {
            mViewBinding.comRefreshRecyclerRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun likeDynamicSuccess(index: Int, isLike: Boolean) {
        // index counts data items only, so the header count is added when notifying the adapter.
        mDynamicAdapter.data[index].giveLike = isLike
        if (isLike) {
           mDynamicAdapter.data[index].apply {
               praiseCount += 1
           }
        } else {
            mDynamicAdapter.data[index].apply {
                praiseCount -= 1
            }
        }
        mDynamicAdapter.notifyItemChanged(index + mDynamicAdapter.headerLayoutCount)
    }

    override fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
        // The size and id checks skip the update if the list was refreshed or a row was deleted
        // while the request was pending.
        if (mDynamicAdapter.data.size > dynamicIndex){
            if (mDynamicAdapter.data[dynamicIndex].id == mRefreshDynamicId){
                mDynamicAdapter.data[dynamicIndex].apply {
                    commentCount = result.commentCount
                    praiseCount = result.praiseCount
                    giveLike = result.giveLike
                }
                mDynamicAdapter.notifyItemChanged(dynamicIndex + mDynamicAdapter.headerLayoutCount)
            }
        }
        // The pending marker is cleared whether or not the row still matched.
        mRefreshDynamicIndex = -1
        mRefreshDynamicId = ""
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.comRefreshRecyclerRefresh.finishLoadMore()
    }

    override fun onResume() {
        super.onResume()
        // A pending row that still holds the same id triggers a count refresh. The early return
        // keeps the marker so the reply can be matched against it.
        if(mRefreshDynamicIndex >= 0){
            if (mDynamicAdapter.data.size > mRefreshDynamicIndex){
                if (mDynamicAdapter.data[mRefreshDynamicIndex].id == mRefreshDynamicId){//刷新单个动态评论数
                    mViewModel?.apply {
                        refreshDynamicCommentCount(mRefreshDynamicIndex, mDynamicAdapter.data[mRefreshDynamicIndex].id)
                    }
                    return
                }
            }
        }
        // Otherwise any stale marker is dropped.
        mRefreshDynamicIndex = -1
        mRefreshDynamicId = ""
    }

    fun refreshHead() {
        refresh()
    }

    /**
     * Runs on the main thread, so the adapter and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteDynamicMessage(event: DeleteDynamicMessage){//动态详情删除动态刷新返回
        LogUtils.d("获取删除动态消息$event")
        var index = -1
        // The whole list is scanned, and if ids repeat, the last match is the one removed.
        mDynamicAdapter.data.forEachIndexed { i, dynamicSimple ->
            if (dynamicSimple.id == event.dynamicId){//根据动态id查找item
                index = i
            }
        }
        if (index >= 0){
            mDynamicAdapter.removeAt(index)
            // Removing the only row switches to the empty layout, just as an empty first page
            // does.
            if (mDynamicAdapter.data.size == 0){//没数据显示空布局
                mViewBinding.empty.visibility = View.VISIBLE
                mViewBinding.comRefreshRecyclerRefresh.visibility = View.GONE
            }
        }
    }

}
