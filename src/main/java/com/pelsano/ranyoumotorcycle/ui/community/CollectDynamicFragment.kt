/*
 * Shows the user's collected posts in a pull-to-refresh list. It pages through results from
 * CollectDynamicVM, which come back through the ICollectDynamicView callbacks. Refresh asks for
 * page 1 and load-more asks for the page after mNowPage, and getDynamicSuccess replaces or appends
 * rows and turns load-more off when a page comes back short. Opening a post records its row index
 * and id, so onResume can request fresh comment, praise and like counts.
 * refreshDynamicCommentSuccess writes those counts back only if that row still holds the same
 * post, and a delete event removes the matching row.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.PersonalDynamicAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.diffUtil.DiffDynamicListCallback
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteDynamicMessage
import com.pelsano.ranyoumotorcycle.contracview.community.ICollectDynamicView
import com.pelsano.ranyoumotorcycle.databinding.ComRefreshRecyclerBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.view_model.community.CollectDynamicVM
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectDynamicFragment :BaseFragment<ComRefreshRecyclerBinding,CollectDynamicVM>(), ICollectDynamicView {
    //当前动态页数
    private var mNowPage = 0
    private lateinit var mDynamicAdapter: PersonalDynamicAdapter
    //刷新数据所在的位置
    private var mRefreshDynamicIndex = -1
    //刷新的动态id
    private var mRefreshDynamicId = ""

    companion object {
        fun getInstance(): CollectDynamicFragment = CollectDynamicFragment()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mDynamicAdapter = PersonalDynamicAdapter()
        mDynamicAdapter.setDiffCallback(DiffDynamicListCallback())
        mViewBinding.comRefreshRecyclerRecycler.apply {
            adapter = mDynamicAdapter
            // With no animator, diff updates and notifyItemChanged redraw rows without change
            // animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
        }
        mViewBinding.comRefreshRecyclerRefresh.apply {
            setOnRefreshListener {
                refresh()
            }
            setOnLoadMoreListener {
                // After one loaded page mNowPage is 1, so this asks for page 2.
                mViewModel?.getDynamicList(mNowPage + 1)
            }
            setEnableAutoLoadMore(true)
        }
    }

    override fun initClick() {
        super.initClick()
        // Remembers which row was opened so that onResume can refresh its counts on return from
        // the detail screen; initClick relies on the adapter created in dynamicUI.
        mDynamicAdapter.setOnItemClickListener { _, _, position ->
            mRefreshDynamicIndex = position
            mRefreshDynamicId = (mDynamicAdapter.data[position] as DynamicSimple).id
            val intent = Intent(requireActivity(), DynamicDetailActivity::class.java)
            intent.putExtra("dynamicId", mDynamicAdapter.getItem(position).id)
            startActivity(intent)
        }
    }

    override fun loadData() {
        super.loadData()
        refresh()
    }

    fun refresh() {
        mNowPage = 0
        // Turns load-more back on, since a short earlier page may have switched it off.
        mViewBinding.comRefreshRecyclerRefresh.setEnableLoadMore(true)
        mViewModel?.getDynamicList(1)
    }

    override fun getDynamicSuccess(result: List<DynamicSimple>) {
        // On a first page, an empty result clears the old rows and shows the empty view.
        // A non-empty one is diffed against the current rows.
        if (mNowPage == 0) {
            if (result.isEmpty()) {
                mDynamicAdapter.setDiffNewData(mutableListOf())
                mDynamicAdapter.setEmptyView(R.layout.empty_dynamic_list)
            } else {
                mDynamicAdapter.setDiffNewData(result.toMutableList())
                mNowPage++
            }
        } else {
            mDynamicAdapter.addData(result)
            mNowPage++
        }
        //少于页容量,取消继续加载
        if (result.size < Integer.parseInt(Constants.Dynamic_PageSize)) {
            mViewBinding.comRefreshRecyclerRefresh.setEnableLoadMore(false)
        }
    }

    /**
     * 刷新动态数据返回
     */
    override fun refreshDynamicCommentSuccess(
        dynamicIndex: Int,
        result: DynamicCommentCount
    ) {
        // The list may have been refreshed or had a row deleted while the counts were fetched, so
        // both the index bound and the post id are checked before the row is patched in place.
        if (mDynamicAdapter.data.size > dynamicIndex) {
            if ((mDynamicAdapter.data[dynamicIndex] as DynamicSimple).id == mRefreshDynamicId) {
                (mDynamicAdapter.data[dynamicIndex] as DynamicSimple).also {
                    it.commentCount = result.commentCount
                    it.praiseCount = result.praiseCount
                    it.giveLike = result.giveLike
                }
                mDynamicAdapter.notifyItemChanged(dynamicIndex)
            }
        }
        // Cleared whether or not the row matched, so a later onResume does not fetch the counts
        // again.
        mRefreshDynamicIndex = -1
        mRefreshDynamicId = ""
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, when the index is -1 and the else branch only
        // clears the pair.
        if (mRefreshDynamicIndex >= 0 && mDynamicAdapter.data.size > mRefreshDynamicIndex && (mDynamicAdapter.data[mRefreshDynamicIndex] as DynamicSimple).id == mRefreshDynamicId) {
            mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex, (mDynamicAdapter.data[mRefreshDynamicIndex] as DynamicSimple).id)
        } else {
            mRefreshDynamicIndex = -1
            mRefreshDynamicId = ""
        }
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.comRefreshRecyclerRefresh?.finishLoadMore()
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.comRefreshRecyclerRefresh?.finishRefresh()
    }

    /**
     * 获取删除动态返回结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteDynamicMessage(event: DeleteDynamicMessage) {
        LogUtils.d("获取删除动态消息$event")
        //删除相应条目
        var index = -1
        // Scans every row; if an id occurred twice, the last match is the one removed.
        mDynamicAdapter.data.forEachIndexed { viewIndex, data ->
            if ((data as DynamicSimple).id == event.dynamicId) {
                index = viewIndex
            }
        }
        if (index >= 0) {
            mDynamicAdapter.removeAt(index)
            //没有数据了显示空视图
            if (mDynamicAdapter.data.size == 0) {
                mDynamicAdapter.setEmptyView(R.layout.empty_dynamic_list)
            }
        }
    }
}
