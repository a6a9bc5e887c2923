/*
 * Shows a paged list of dynamics for one topic and lets the user play videos, like, comment, and
 * open a dynamic's details or its author's profile. onCreate reads the topic id, topic type and
 * refresh flag from arguments. dynamicUI builds the adapter and refresh layout, and loadData then
 * calls refresh, which asks the view model for page 1. The view model answers through the
 * ITopicListView callbacks, which replace or append list data or patch one row.
 * mRefreshDynamicIndex marks a row whose counts are fetched again on resume, and EventBus messages
 * update the avatar or remove a deleted comment.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.CommunityAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.diffUtil.DiffDynamicListCallback
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteMyCommentMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateUserInfoMessage
import com.pelsano.ranyoumotorcycle.contracview.community.ITopicListView
import com.pelsano.ranyoumotorcycle.databinding.ComRefreshRecyclerBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseVideoFragment
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.view_model.community.TopicListVM
import com.pelsano.ranyoumotorcycle.widget.decoration.CommunityItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicListFragment : BaseVideoFragment<ComRefreshRecyclerBinding, TopicListVM>(), ITopicListView,
    CommunityAdapter.CommunityOperateListener {


    private var mTopicId: String = ""
    private var mTopicType: Int = 0
    /**
     * Only switches pull-to-refresh on or off; load-more is always enabled in dynamicUI.
     */
    private var canRefresh = false


    companion object {
        /**
         * Writes the three values under the same keys that onCreate reads back, so a key renamed
         * in one place must be renamed in the other.
         */
        fun getInstance(topicId: String, topicType: Int = 0, canRefresh: Boolean = false) =
            TopicListFragment().apply {
                arguments = Bundle().apply {
                    putString("topicId", "$topicId")
                    putInt("topicType", topicType)
                    putBoolean("canRefresh", canRefresh)
                }
            }


        const val Topic_Hot = 0
        const val Topic_New = 1

    }

    private lateinit var mDynamicAdapter: CommunityAdapter
    /**
     * Number of pages loaded so far; 0 means nothing is loaded yet, so a success replaces the data
     * and the next load-more asks for page mNowPage + 1.
     */
    private var mNowPage: Int = 0
    /**
     * Data index of a row whose comment and like counts should be fetched again, or -1 for none.
     * Navigation and the comment-list dialog set it, and refreshDynamicCommentSuccess clears it.
     */
    private var mRefreshDynamicIndex = -1
    /**
     * Filled from the app's userInfo in dynamicUI and stays empty when there is no user info.
     */
    private var mUserId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            this@TopicListFragment.mTopicId = "${getString("topicId")}"
            this@TopicListFragment.mTopicType = getInt("topicType")
            this@TopicListFragment.canRefresh = getBoolean("canRefresh")
        }
    }


    override fun dynamicUI() {
        super.dynamicUI()
        // With no user info the avatar is null and mUserId keeps its empty value.
        val avatar = (requireActivity().application as MotorcycleApp).userInfo?.run {
            mUserId = id
            avatar
        }
        mDynamicAdapter = CommunityAdapter(HttpConstance.getImgUrl(avatar), false).apply {
            listener = this@TopicListFragment
            setDiffCallback(DiffDynamicListCallback())
        }
        setVideoAdapter(mDynamicAdapter)
        setPausePlayRecycler(mViewBinding.comRefreshRecyclerRecycler)
        mViewBinding.comRefreshRecyclerRecycler.apply {
            adapter = mDynamicAdapter
            // With no item animator, rows patched through notifyItemChanged redraw without a
            // change animation.
            itemAnimator = null
            addItemDecoration(CommunityItemDecoration(requireContext()))
            layoutManager =
                LinearLayoutManager(requireContext())
        }
        mViewBinding.comRefreshRecyclerRefresh.run {
            setOnRefreshListener {
                this@TopicListFragment.refresh()
            }
            setOnLoadMoreListener {
                // mNowPage only grows on a non-empty success, so after a failed or empty load the
                // same page is requested again.
                mViewModel?.getDynamicList(
                    this@TopicListFragment.mTopicId,
                    (this@TopicListFragment.mNowPage + 1),
                    this@TopicListFragment.mTopicType
                )
            }
            setEnableRefresh(canRefresh)
            setEnableAutoLoadMore(true)
        }
    }


    override fun initClick() {
        super.initClick()
        mDynamicAdapter.run {
            addChildClickViewIds(
                R.id.item_community_header,
                R.id.item_community_name,
                R.id.item_community_video_prepare
            )
            // Clicks on the video area start playback with that row's URL, while header and name
            // clicks open the author's profile.
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.item_community_video_prepare) {
                    startPlay(position, mDynamicAdapter.data[position].videoUrl)
                } else {
                    navigatePersonHome(position)
                }
            }
            setOnItemClickListener { _, _, position ->
                navigateDynamicDetail(position)
            }
        }
    }


    override fun loadData() {
        super.loadData()
        refresh()
    }

    /**
     * Resetting mNowPage before the request makes getDynamicListSuccess replace the list instead
     * of appending, and page numbers start at 1.
     */
    fun refresh() {
        mNowPage = 0
        mViewModel?.getDynamicList(mTopicId, 1, mTopicType)
    }


    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.comRefreshRecyclerRefresh.finishRefresh()
    }

    /**
     * Example: refresh returns a full page while mNowPage is 0, so the data is replaced and
     * mNowPage becomes 1; a load-more returning a full page is appended and mNowPage becomes 2. A
     * page shorter than Constants.Dynamic_PageSize, including an empty one, ends load-more with no
     * more data.
     */
    override fun getDynamicListSuccess(result: List<DynamicSimple>) {
        if (result.isNotEmpty()) {
            if (mNowPage == 0) {
                mDynamicAdapter.setDiffNewData(result.toMutableList())
            } else {
                mDynamicAdapter.addData(result)
            }
            mNowPage++
        } else {
            if (mNowPage == 0) {
                // The empty view is set only when the first page is empty; an empty later page
                // keeps the rows already shown.
                mDynamicAdapter.setEmptyView(R.layout.empty_list_top)
            }
        }
        if (result.size < Constants.Dynamic_PageSize.toInt()) mViewBinding.comRefreshRecyclerRefresh.finishLoadMoreWithNoMoreData()
    }

    /**
     * index is a data index. A missing comment list is created, the new comment is added at its
     * end, and the count goes up by one. The notify call adds headerLayoutCount because adapter
     * positions include header rows.
     */
    override fun replyDynamicSuccess(index: Int, newComment: CommentSimple) {
        val commentList = mDynamicAdapter.data[index].commentList ?: ArrayList()
        commentList.add(commentList.size, newComment)
        mDynamicAdapter.data[index].commentList = commentList
        mDynamicAdapter.data[index].commentCount++
        mDynamicAdapter.notifyItemChanged(index + mDynamicAdapter.headerLayoutCount)
    }

    /**
     * The like count changes by one locally instead of being fetched again from the server.
     */
    override fun likeDynamicSuccess(index: Int, isLike: Boolean) {
        if (isLike) {
            mDynamicAdapter.data[index].praiseCount++
        } else {
            mDynamicAdapter.data[index].praiseCount--
        }
        mDynamicAdapter.data[index].giveLike = isLike
        mDynamicAdapter.notifyItemChanged(index + mDynamicAdapter.headerLayoutCount)
    }

    /**
     * The server's counts overwrite the local ones, and clearing the marker stops onResume from
     * fetching them again.
     */
    override fun refreshDynamicCommentSuccess(
        dynamicIndex: Int,
        result: DynamicCommentCount
    ) {
        mRefreshDynamicIndex = -1
        mDynamicAdapter.data[dynamicIndex].run {
            commentCount = result.commentCount
            praiseCount = result.praiseCount
            giveLike = result.giveLike
        }
        mDynamicAdapter.notifyItemChanged(dynamicIndex + mDynamicAdapter.headerLayoutCount)
    }


    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.comRefreshRecyclerRefresh.finishLoadMore()
    }


    /**
     * After returning from the detail or profile screen, the marked row's counts are fetched
     * again. The index must still point to the same row in the current data.
     */
    override fun onResume() {
        super.onResume()
        if (mRefreshDynamicIndex >= 0) {
            mViewModel?.refreshDynamicCommentCount(
                mRefreshDynamicIndex,
                mDynamicAdapter.data[mRefreshDynamicIndex].id
            )
        }
    }


    override fun likeDynamic(index: Int, dynamicId: String, isLike: Boolean) {
        mViewModel?.likeDynamic(index, dynamicId, isLike)
    }

    /**
     * The dialog is given a cache key per dynamic id, and blank input sends nothing.
     */
    override fun comment(index: Int, dynamicId: String, dynamicType: String) {
        DialogUtils()
            .showCommentInputDialog(
                this@TopicListFragment.requireActivity(),
                MMKVDataUtils.getDynamicCommentCacheKey(dynamicId)
            ) {
                if (it.isNotBlank()) {
                    mViewModel?.replyDynamic(index, it, dynamicId, dynamicType)
                }
            }
    }


    override fun showCommentList(index: Int, dynamicId: String, commentCount: Int, dynamicType: String) {
        DialogUtils()
            .showDynamicCommentListDialog(this.requireActivity(), dynamicType, dynamicId, mUserId) {
                // Counts are fetched at once here, and the marker stays set until the fetch
                // succeeds.
                mRefreshDynamicIndex = index
                mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex, dynamicId)
            }
    }


    /**
     * 跳转到动态详情
     */
    private fun navigateDynamicDetail(position: Int) {
        // Set before leaving the screen so that onResume refreshes this row on return.
        mRefreshDynamicIndex = position
        val intent = Intent(requireContext(), DynamicDetailActivity::class.java)
        intent.putExtra("dynamicId", mDynamicAdapter.getItem(position).id)
        startActivity(intent)
    }

    /**
     * 跳转到个人主页
     */
    private fun navigatePersonHome(position: Int) {
        // A row with no accountInfo does nothing and leaves the marker unchanged.
        mDynamicAdapter.getItem(position).accountInfo?.run {
            mRefreshDynamicIndex = position
            val intent = Intent(context, PersonalHomeActivity::class.java)
            intent.putExtra("accountId", id)
            startActivity(intent)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateInfoMessage(event: UpdateUserInfoMessage) {
        //修改头像
        LogUtils.d("获取到更新用户信息消息" + event)
        // Blank or null avatars are ignored; only the adapter's myHeader value is replaced, and no
        // row is notified here.
        if (!event.avatar.isNullOrBlank()) mDynamicAdapter.myHeader = HttpConstance.getImgUrl(event.avatar)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteMyCommentMessage(event: DeleteMyCommentMessage) {
        LogUtils.d("收到删除评论消息：${event}")
        var isDelete = false
        var dynamicPosition = -1
        // Stops at the first dynamic whose id matches, so later rows with the same id are not
        // checked.
        loop@ for (i in 0 until mDynamicAdapter.data.size) {
            if (mDynamicAdapter.data[i].id == event.dynamicId) {
                dynamicPosition = i
                break@loop
            }
        }
        if (dynamicPosition > -1 && mDynamicAdapter.data[dynamicPosition].commentList != null) {
            val iterator = mDynamicAdapter.data[dynamicPosition].commentList!!.iterator()
            // Removes every comment in that list whose id equals firstCommentId; commentCount is
            // not changed here.
            while (iterator.hasNext()) {
                if (iterator.next().id == event.firstCommentId) {
                    iterator.remove()
                    isDelete = true
                }
            }
        }
        // The row is redrawn only when something was removed, and headerLayoutCount is added to
        // turn the data index into an adapter position.
        if (isDelete) {
            mDynamicAdapter.notifyItemChanged(dynamicPosition + mDynamicAdapter.headerLayoutCount)
        }
    }

}
