/*
 * Shows one circle's posts as a paged list, asks the view model for pages and applies the results
 * through the ICircleDynamicView callbacks. Pull-to-refresh resets mNowPage to 0 and requests page
 * 1, load-more requests mNowPage + 1, and getCircleDynamicSuccess replaces or appends depending on
 * mNowPage. Opening a post's detail or comment list stores its position and id, and on return the
 * post's counts are fetched again. They are applied only if that id is still at that position.
 * Like and reply results patch the adapter item in place, and a delete event removes the matching
 * post. mDynamicAdapter is lateinit and built in dynamicUI, so click setup, onResume and every
 * callback need dynamicUI to have run first.
 */
package com.pelsano.ranyoumotorcycle.ui.community.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.adapter.community.CommunityAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.diffUtil.DiffDynamicListCallback
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteDynamicMessage
import com.pelsano.ranyoumotorcycle.contracview.community.ICircleDynamicView
import com.pelsano.ranyoumotorcycle.databinding.FragmentClubDynamicBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.community.DynamicDetailActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.view_model.community.circle.CircleDynamicVM
import com.pelsano.ranyoumotorcycle.widget.decoration.CommunityItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 圈子-动态页
 */
class CircleDynamicFragment :
    BaseFragment<FragmentClubDynamicBinding, CircleDynamicVM>(),
    ICircleDynamicView,
    CommunityAdapter.CommunityOperateListener {
    private lateinit var mDynamicAdapter: CommunityAdapter
    /**
     * Number of pages loaded so far. At 0 the next non-empty result replaces the list; for
     * example, after page 1 arrives it becomes 1 and load-more asks for page 2.
     */
    private var mNowPage = 0
    /**
     * Stays empty when the app has no user info; passed to the comment list dialog.
     */
    private var mUserId = ""

    //当前圈子id
    private var mCircleId = ""

    //圈子类型
    private var mCircleType = "0"

    //刷新列表的位置
    private var mRefreshDynamicIndex = -1

    //刷新列表的ID
    private var mRefreshDynamicId = ""

    companion object {
        @JvmStatic
        fun newInstance(circleId: String, type: String) =
            CircleDynamicFragment().apply {
                // The keys must match the ones read back in onCreate.
                arguments = Bundle().apply {
                    putString("circleId", circleId)
                    putString("circleType", type)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mCircleId = it.getString("circleId").toString()
            mCircleType = it.getString("circleType").toString()
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        //初始化动态列表
        val mApplication = requireActivity().application as MotorcycleApp
        // userInfo may be null, in which case the adapter gets the image URL built from a null
        // avatar.
        val userInfo = mApplication.userInfo
        val headImg: String?
        if (null != userInfo) {
            headImg = userInfo.avatar
            mUserId = userInfo.id
        } else {
            headImg = null
        }
        val avatar = HttpConstance.getImgUrl(headImg)
        mDynamicAdapter = CommunityAdapter(avatar, false)
        mDynamicAdapter.listener = this
        mDynamicAdapter.setDiffCallback(DiffDynamicListCallback())
        mViewBinding.recycler.adapter = mDynamicAdapter
        // With no item animator, the in-place notifyItemChanged updates below redraw without a
        // change animation.
        mViewBinding.recycler.itemAnimator = null
        mViewBinding.recycler.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.recycler.addItemDecoration(CommunityItemDecoration(requireActivity()))
        mViewBinding.refresh.apply {
            setOnLoadMoreListener {
                // Requests the page after the last loaded one; mNowPage only grows when that
                // request returns items.
                mViewModel?.getCircleDynamic(mCircleId, mCircleType, mNowPage + 1)
            }
            setOnRefreshListener {
                refreshDynamic()
            }
            setEnableRefresh(true)
            setEnableAutoLoadMore(true)
        }
    }

    override fun loadData() {
        super.loadData()
        refreshDynamic()
    }

    /**
     * 刷新动态
     */
    fun refreshDynamic() {
        // Without a circle id nothing is requested. mNowPage is reset first so the page 1 result
        // replaces the old list instead of being appended.
        if (mCircleId.isNotEmpty()) {
            mNowPage = 0
            mViewModel?.getCircleDynamic(mCircleId, mCircleType, 1)
        }
    }

    override fun initClick() {
        super.initClick()
        //跳转动态详情页
        mDynamicAdapter.setOnItemClickListener { _, _, position ->
            mRefreshDynamicIndex = position
            // Position and id are kept so that onResume can refresh this post's counts after the
            // detail screen closes.
            mRefreshDynamicId = mDynamicAdapter.data[position].id
            val intent = Intent(requireActivity(), DynamicDetailActivity::class.java)
            intent.putExtra("dynamicId", mDynamicAdapter.getItem(position).id)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        if (mRefreshDynamicIndex >= 0) {
            if (mDynamicAdapter.data.size > mRefreshDynamicIndex) {
                // The id check guards against the list having been refreshed or changed meanwhile,
                // so the wrong post is never patched.
                if (mDynamicAdapter.data[mRefreshDynamicIndex].id == mRefreshDynamicId) {
                    mViewModel?.refreshDynamicCommentCount(
                        mRefreshDynamicIndex,
                        mDynamicAdapter.data[mRefreshDynamicIndex].id
                    )
                    // Returns without clearing the markers, because refreshDynamicCommentSuccess
                    // compares against mRefreshDynamicId and clears them itself.
                    return
                }
            }
        }
        // Any stale or mismatched marker is dropped so later resumes do nothing.
        mRefreshDynamicIndex = -1
        mRefreshDynamicId = ""
    }

    override fun finishRefresh() {
        super.finishRefresh()
        mViewBinding.refresh.finishRefresh()
    }

    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.refresh.finishLoadMore()
    }

    override fun getCircleDynamicSuccess(result: List<DynamicSimple>) {
        if (result.isNotEmpty()) {
            // mNowPage is still 0 only for the answer to a refresh.
            if (mNowPage == 0) {
                mDynamicAdapter.setList(result)
            } else {
                mDynamicAdapter.addData(result)
            }
            mNowPage++
        } else {
            // An empty first page hides the list and shows the empty view.
            if (mNowPage == 0) {
                mViewBinding.refresh.visibility = View.GONE
                mViewBinding.empty.visibility = View.VISIBLE
            }
        }
        // A short page ends paging: for example, 7 items against a page size of 10 disables
        // load-more, while a full page re-enables it.
        if (result.size < Constants.Dynamic_PageSize.toInt()) {
            mViewBinding.refresh.finishLoadMoreWithNoMoreData()
        } else {
            mViewBinding.refresh.resetNoMoreData()
        }
    }

    override fun replyDynamicSuccess(index: Int, newComment: CommentSimple) {
        // The comment is appended to the post's existing list, or to a new list when the post has
        // none yet.
        var tempCommentLis = mDynamicAdapter.data[index].commentList
        if (null == tempCommentLis) {
            tempCommentLis = ArrayList()
        }
        tempCommentLis.add(tempCommentLis.size, newComment)
        mDynamicAdapter.data[index].commentList = tempCommentLis
        mDynamicAdapter.data[index].commentCount = mDynamicAdapter.data[index].commentCount + 1
        // Adapter positions include header rows, so data index 2 with one header is position 3.
        mDynamicAdapter.notifyItemChanged(index + mDynamicAdapter.headerLayoutCount)
    }

    override fun likeDynamicSuccess(index: Int, isLike: Boolean) {
        // Counts change locally by one without asking the server; for example, 5 likes become 6 on
        // like and 4 on unlike.
        mDynamicAdapter.data[index].giveLike = isLike
        if (isLike) {
            mDynamicAdapter.data[index].praiseCount = mDynamicAdapter.data[index].praiseCount + 1
        } else {
            mDynamicAdapter.data[index].praiseCount = mDynamicAdapter.data[index].praiseCount - 1
        }
        mDynamicAdapter.notifyItemChanged(index + mDynamicAdapter.headerLayoutCount)
    }

    override fun refreshDynamicCommentSuccess(dynamicIndex: Int, result: DynamicCommentCount) {
        // The size check and the id check stop a late answer from touching a post that moved or
        // was removed. The markers are cleared whether or not the update is applied.
        if (mDynamicAdapter.data.size > dynamicIndex) {
            if (mDynamicAdapter.data[dynamicIndex].id == mRefreshDynamicId) {
                mDynamicAdapter.data[dynamicIndex].commentCount = result.commentCount
                mDynamicAdapter.data[dynamicIndex].praiseCount = result.praiseCount
                mDynamicAdapter.data[dynamicIndex].giveLike = result.giveLike
                mDynamicAdapter.notifyItemChanged(dynamicIndex + mDynamicAdapter.headerLayoutCount)
            }
        }
        mRefreshDynamicIndex = -1
        mRefreshDynamicId = ""
    }

    /**
     * Delivered on the main thread because it changes the adapter and view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDeleteDynamicMessage(event: DeleteDynamicMessage) {
        LogUtils.d("获取删除动态消息$event")
        var removeIndex = -1
        // The whole list is scanned, so with duplicate ids the last match is the one removed.
        mDynamicAdapter.data.forEachIndexed { index, dynamicSimple ->
            if (dynamicSimple.id == event.dynamicId) {
                removeIndex = index
            }
        }
        if (removeIndex >= 0) {
            mDynamicAdapter.removeAt(removeIndex)
            // Removing the last post shows the empty view, matching an empty first page.
            if (mDynamicAdapter.data.isEmpty()) {
                mViewBinding.empty.visibility = View.VISIBLE
                mViewBinding.refresh.visibility = View.GONE
            }
        }
    }

    /**
     * 点赞
     */
    override fun likeDynamic(index: Int, dynamicId: String, isLike: Boolean) {
        mViewModel?.likeDynamic(index, dynamicId, isLike)
    }

    /**
     * 评论
     */
    override fun comment(index: Int, dynamicId: String, dynamicType: String) {
        DialogUtils().showCommentInputDialog(
            requireActivity(),
            MMKVDataUtils.getDynamicCommentCacheKey(dynamicId)
        ) {
            // Blank input is ignored. The dialog gets a per-post cache key built from the post id.
            if (!it.isBlank()) {
                mViewModel?.replyDynamic(index, it, dynamicId, dynamicType)
            }
        }
    }

    /**
     * 查看评论
     */
    override fun showCommentList(
        index: Int,
        dynamicId: String,
        commentCount: Int,
        dynamicType: String
    ) {
        DialogUtils().showDynamicCommentListDialog(
            requireActivity(),
            dynamicType,
            dynamicId,
            mUserId
        ) {
            // Runs when the comment list dialog calls back. The markers are set so that
            // refreshDynamicCommentSuccess accepts the result for this post.
            mRefreshDynamicIndex = index
            mRefreshDynamicId = dynamicId
            mViewModel?.refreshDynamicCommentCount(mRefreshDynamicIndex, dynamicId)
        }
    }
}
