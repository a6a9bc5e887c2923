/*
 * Shows the comments of one post in a bottom popup, and lets the user page through them, reply,
 * like, copy, report and delete them. createDialog builds the popup through XPopup and attaches
 * callBack. A caller may then seed it with setComment, and onCreate wires the views and a
 * FirstCommentAdapter whose listener sends each row action into the request methods below. Every
 * request goes through EasyHttp, and its success handler edits the SocialComment objects held in
 * the adapter and refreshes only the affected first-level row. mNowPage, mCommentCount and mAddIds
 * are shared by all these paths and are handed back through callBack on dismiss, so the caller can
 * restore the same state next time.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.brinonex.utillibrary.util.ClipboardUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.FirstCommentAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.ResultCommentListBody
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.beans.eventbus.DeleteMyCommentMessage
import com.pelsano.ranyoumotorcycle.databinding.DialogDynamicCommentListBinding
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp
import org.greenrobot.eventbus.EventBus

/**
 * 类描述：动态详情评论列表弹窗
 */
class DynamicDetailCommentListDialog(
    private val mContext: Context,
    private var mDynamicId: String,//动态Id
    private val mDynamicType: Int = 0,//动态类型
    private var mUserId: String,//发布人Id
) : BottomPopupView(mContext) {

    /**
     * Stays null until onCreate binds it, so view updates made through ?. before then are silently
     * skipped.
     */
    private var mViewBinding: DialogDynamicCommentListBinding? = null
    // the Activity the popup was built with (XPopup's popups are made with one)
    private val activity: Activity get() = mContext as Activity
    /**
     * Created in onCreate; setComment and the network handlers reach it through ?., which does
     * nothing before creation.
     */
    private var mAdapter: FirstCommentAdapter? = null
    private lateinit var mLinearLayoutManager: LinearLayoutManager

    /**
     * Last first-level page appended; load-more asks for mNowPage + 1, and it only advances when a
     * page comes back non-empty.
     */
    private var mNowPage = 0//当前评论页数
    /**
     * Count shown as "共N条评论"; changed locally on add and delete, and replaced by the server's
     * commentNum on every non-empty page.
     */
    private var mCommentCount = 0//当前评论数

    /**
     * Holds a list passed to setComment so that onCreate can add it once the adapter exists.
     */
    private var mCommentList: List<SocialComment> = arrayListOf()//评论数据
    /**
     * Ids of top-level comments posted in this popup; sent as JSON in firstCommentExcludeIds with
     * every first-level page request and cleared after a page-1 response.
     */
    private var mAddIds: MutableList<String> = arrayListOf()//一级评论的排除Id

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogDynamicCommentListBinding.bind(popupImplView)
        //评论回复
        mViewBinding?.dialogDynamicCommentListComment?.clickWithTrigger {
            // The input dialog is keyed by the post's draft cache key; blank text is dropped
            // without a request.
            DialogUtils().showCommentInputDialog(
                activity,
                MMKVDataUtils.getDynamicCommentCacheKey(mDynamicId)
            ) {
                if (it.isNotBlank()) {
                    //回复动态
                    replyDynamic(it)
                }
            }
        }
        // mUserId is handed to the adapter; each callback below forwards to a method of this
        // popup.
        mAdapter = FirstCommentAdapter(object : FirstCommentAdapter.FirstCommentAdapterListener {
            override fun onFirstCommentMoreClick(index: Int, moreType: Int, comment: SocialComment) {
                // -1 as the second index marks a first-level target, which deleteComment and
                // changeCommentCountCut use to choose the top-level path.
                onMoreComment(index, -1, moreType, comment)
            }

            override fun onSecondCommentMoreClick(
                firstIndex: Int,
                secondIndex: Int,
                moreType: Int,
                comment: SocialComment
            ) {
                onMoreComment(firstIndex, secondIndex, moreType, comment)
            }

            override fun onFirstCommentClick(index: Int, item: SocialComment) {
                //回复一级评论
                DialogUtils().showCommentInputDialog(
                    activity,
                    MMKVDataUtils.getDynamicCommentCacheKey(mDynamicId, item.id),
                    "回复：" + item.accountInfo!!.nickName,
                ) {
                    if (it.isNotBlank()) {
                        // The row position is looked up again when the text is submitted, rather
                        // than taken from the callback's index, because a top-level insert at
                        // position 0 can shift rows while the input dialog is open.
                        val index = mAdapter?.getItemPosition(item)
                        replyComment(index!!, item.id, "", it)
                    }
                }
            }

            override fun onSecondCommentClick(
                index: Int,
                firstComment: SocialComment,
                secondComment: SocialComment
            ) {
                //回复二级评论
                DialogUtils().showCommentInputDialog(
                    activity,
                    MMKVDataUtils.getDynamicCommentCacheKey(
                        mDynamicId,
                        firstComment.id,
                        secondComment.aid!!
                    ),
                    "回复：" + secondComment.accountInfo!!.nickName,
                ) {
                    if (it.isNotBlank()) {
                        // replyAid is the replied user's aid; a reply to a first-level comment
                        // sends an empty string instead.
                        replyComment(index, firstComment.id, secondComment.aid!!, it)
                    }
                }
            }

            // Second-level likes below also refresh firstIndex, because child comments are drawn
            // inside their parent's row.
            override fun likeFirstComment(index: Int, comment: SocialComment, isLike: Boolean) {
                //点赞/取消点赞评论
                changeCommentLike(index, comment, isLike)
            }

            override fun likeSecondComment(
                firstIndex: Int,
                secondIndex: Int,
                comment: SocialComment,
                isLike: Boolean
            ) {
                //点赞/取消点赞评论
                changeCommentLike(firstIndex, comment, isLike)
            }

            override fun onLoadSecondCommentClick(
                index: Int,
                comment: SocialComment,
                pageNum: Int
            ) {
                // pageNum is the parent's current second-level page, so the next one is requested;
                // excludeIds skips replies already inserted locally.
                getSecondComment(index, pageNum + 1, comment, comment.excludeIds)
            }
        }, mUserId)
        mLinearLayoutManager = LinearLayoutManager(activity)
        mViewBinding?.dialogDynamicCommentListRecycler?.run {
            adapter = mAdapter
            // Row animations are off, so notifyItemChanged redraws a row without a change
            // animation.
            itemAnimator = null//关闭条目动画
            layoutManager = mLinearLayoutManager
        }

        mViewBinding?.dialogDynamicCommentClose?.clickWithTrigger {
            dismiss()
        }
        //加载评论
        mViewBinding?.dialogDynamicCommentListRefresh?.setOnLoadMoreListener {
            // Each load-more requests the page after the last one appended.
            getComment(mNowPage + 1, mDynamicId)
        }
        // Adds any list stored by setComment before the popup was created, then shows the current
        // count.
        mAdapter?.addData(mCommentList)
        mViewBinding?.dialogDynamicCommentCount?.text = "共${mCommentCount}条评论"
    }

    //设置评论信息
    fun setComment(
        commentList: List<SocialComment>,
        commentNowPage: Int,
        commentCount: Int,
        mAddIds: MutableList<String>
    ) {
        // Replaces page, count and exclusion list. mAddIds becomes the caller's own list object,
        // so later adds and clears here also change the caller's list.
        mNowPage = commentNowPage
        mCommentCount = commentCount
        this.mAddIds = mAddIds
        mViewBinding?.dialogDynamicCommentCount?.text = "共${mCommentCount}条评论"
        // An empty list triggers an immediate fetch of page mNowPage + 1; otherwise the adapter
        // content is replaced.
        if (commentList.isEmpty()) {
            getComment(mNowPage + 1, mDynamicId)
        } else {
            mAdapter?.setList(commentList)
            mCommentList = commentList
        }
    }

    //获取动态评论
    private fun getComment(
        pageNum: Int,
        dynamicId: String
    ) {
        // First-level page query. type is "3" when mDynamicType is 0 and "1" for any other value;
        // the same mapping is used in every request here.
        EasyHttp.post("bbs-center/socialComment/findSocialCommentFirst")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Comment_PageSize)
            .params("sid", dynamicId)
            .params("type", if (mDynamicType == 0) "3" else "1")
            .params("firstCommentExcludeIds", GsonUtils.toJson(mAddIds))
            .upJson()
            .execute(ResultCommentListBody::class.java)
            .subscribe({ t ->
                t.listPage?.commentList?.forEach {
                    // A comment whose preview holds exactly 2 children is marked as having more
                    // replies; 1 or 0 children gives false.
                    it.hasMoreSecond = it.childComment?.size == 2
                }
                getFirstCommentSuccess(t)
                // The clear runs only after the page has been appended, and only for page 1.
                if (pageNum == 1) mAddIds.clear()
            }, { exception ->
                HTTPErrorCode.dealError(exception)
            })
    }

    //获取一级评论成功
    private fun getFirstCommentSuccess(result: ResultCommentListBody) {
        // Stops the load-more spinner first, so it also ends on a null list.
        mViewBinding?.dialogDynamicCommentListRefresh?.finishLoadMore()
        // A null list leaves the page, the count and the load-more state untouched.
        if (result.listPage?.commentList == null) return
        if (result.listPage!!.commentList!!.size > 0) {
            mNowPage += 1
            mAdapter?.addData(result.listPage!!.commentList!!)
            // A page shorter than Constants.Comment_PageSize is treated as the last one, e.g. 7
            // rows for a size of 10 turns load-more off.
            if (result.listPage!!.commentList!!.size < Constants.Comment_PageSize.toInt()) {
                mViewBinding?.dialogDynamicCommentListRefresh?.setEnableLoadMore(false)
                mViewBinding?.dialogDynamicCommentListRefresh?.finishLoadMoreWithNoMoreData()
            }
            // Overwrites any local count adjustments with the server total.
            mCommentCount = result.commentNum
            mViewBinding?.dialogDynamicCommentCount?.text = "共${mCommentCount}条评论"
        } else {
            // An empty page also ends paging.
            mViewBinding?.dialogDynamicCommentListRefresh?.setEnableLoadMore(false)
            mViewBinding?.dialogDynamicCommentListRefresh?.finishLoadMoreWithNoMoreData()
        }
    }

    //获取二级评论
    fun getSecondComment(
        firstCommentIndex: Int,
        secondPageNum: Int,
        topComment: SocialComment,
        excludeIds: String?
    ) {
        // Same endpoint as the first-level query, narrowed to one parent through topCommentCid and
        // sized by Comment_Second_PageSize.
        val post = EasyHttp.post("bbs-center/socialComment/findSocialCommentFirst")
            .params("pageNum", secondPageNum.toString())
            .params("pageSize", Constants.Comment_Second_PageSize)
            .params("sid", mDynamicId)
            .params("type", if (mDynamicType == 0) "3" else "1")
            .params("topCommentCid", topComment.id)
        // excludeIds is the comma-joined id list built in replyCommentSuccess; it is sent only
        // when it is non-blank.
        if (!excludeIds.isNullOrBlank()) {
            post.params("excludeIds", excludeIds)
        }
        post.upJson()
            .execute(ResultCommentListBody::class.java)
            .subscribe({ t ->
                t.listPage?.commentList?.let {
                    // A null list is ignored, so the parent's page counter is not advanced.
                    getSecondCommentSuccess(firstCommentIndex, topComment, it)
                }
            }, { exception ->
                HTTPErrorCode.dealError(exception)
            })
    }

    //获取二级评论成功
    private fun getSecondCommentSuccess(
        firstIndex: Int,
        topComment: SocialComment,
        result: List<SocialComment>
    ) {
        // The counter is raised before the checks below, so the == 0 branch is reached only when
        // it was -1 on entry.
        topComment.childCommentPageNum += 1
        // New replies are appended after the existing children, including any inserted locally at
        // the front.
        val list = topComment.childComment ?: arrayListOf()
        list.addAll(result)
        //根据加载的评论数量是否等于一页的最大评论数来更新是否有更多的二级评论
        if (topComment.childCommentPageNum == 0) {
            // Local inserts are left out of the count, so only server-loaded replies are compared
            // with the 2-item preview.
            topComment.hasMoreSecond = list.size - topComment.localInsertCount == 2
        } else {
            // Counts 2 preview replies plus 3 per page, e.g. page 1 expects 5; 6 children with 1
            // local insert gives 6 - 1 = 5, so more replies are assumed.
            topComment.hasMoreSecond =
                list.size - topComment.localInsertCount == topComment.childCommentPageNum * 3 + 2
        }
        LogUtils.d("是否有更多的二级评论：" + topComment.hasMoreSecond)
        // Only the parent row is redrawn.
        mAdapter?.notifyItemChanged(firstIndex)
    }

    //点赞评论
    fun changeCommentLike(
        index: Int,
        comment: SocialComment,
        isLike: Boolean
    ) {
        // type is sent as the string "true" or "false"; local state changes only when
        // CommonUtil.returnHttpResult gives 200.
        EasyHttp.post("bbs-center/socialComment/addSocialCommentPraise")
            .params("commentId", comment.id)
            .params("commentAid", comment.aid)
            .params("type", isLike.toString())
            .upJson()
            .execute(String::class.java)
            .subscribe({ t ->
                if (CommonUtil.returnHttpResult(t) == 200) {
                    //点赞成功
                    likeCommentSuccess(index, comment, isLike)
                }
            }, { exception ->
                HTTPErrorCode.dealError(exception)
            })
    }

    //点赞成功
    private fun likeCommentSuccess(firstCommentIndex: Int, comment: SocialComment, isLike: Boolean) {
        // praiseCount is moved by 1 locally instead of being read back from the server.
        comment.giveLike = isLike
        if (isLike) {
            comment.praiseCount += 1
        } else {
            comment.praiseCount += -1
        }
        // For a second-level like this index is the parent's, so the parent row redraws with the
        // changed child.
        mAdapter?.notifyItemChanged(firstCommentIndex)
    }

    //举报评论
    private fun reportComment(commentId: String) {
        // Opens the report web page, appending the comment id and reportType=2 to H5Config.report.
        ComWebActivity.start(activity, H5Config.report + "id=" + commentId + "&reportType=2")
    }

    //复制评论
    private fun copyComment(content: String) {
        ClipboardUtils.copyText(content)
        ToastUtils.showShort("复制成功")
    }

    //回复动态
    private fun replyDynamic(content: String) {
        // Posts a top-level comment as the signed-in user from MMKVDataUtils.userId.
        EasyHttp.post("bbs-center/socialComment/addSocialComment")
            .params("aid", MMKVDataUtils.userId)
            .params("sid", mDynamicId)
            .params("type", if (mDynamicType == 0) "3" else "1")
            .params("content", content)
            .upJson()
            .execute(SocialComment::class.java)
            .subscribe({ t ->
                if (t != null) {
                    ToastUtils.showShort("评论成功")
                    // aid is filled from accountInfo because later second-level replies and likes
                    // send comment.aid.
                    t.aid = t.accountInfo?.id
                    replyDynamicSuccess(t)
                } else {
                    // A null body counts as failure and nothing is inserted.
                    ToastUtils.showShort("评论失败")
                }
            }, { exception ->
                HTTPErrorCode.dealError(exception)
            })
    }

    //回复动态成功
    private fun replyDynamicSuccess(newComment: SocialComment) {
        // The new comment goes to the top, the list scrolls there, and its id joins mAddIds so
        // later pages exclude it.
        mAdapter?.addData(0, newComment)
        mViewBinding?.dialogDynamicCommentListRecycler?.smoothScrollToPosition(0)
        mAddIds.add(newComment.id)
        changeCommentCountAdd()
    }

    //修改评论数量
    private fun changeCommentCountAdd() {
        // Increments the count and refreshes the header together; both posting paths call this.
        mCommentCount += 1
        mViewBinding?.dialogDynamicCommentCount?.text = "共${mCommentCount}条评论"
    }

    //修改评论数量
    private fun changeCommentCountCut(firstCommentIndex: Int, secondIndex: Int) {
        // Deleting a reply removes 1. Deleting a top-level comment removes 1 plus its loaded
        // children, e.g. 4 children gives 5; an index past the data leaves the count unchanged.
        if (secondIndex >= 0) {
            mCommentCount -= 1
        } else {
            if (firstCommentIndex < mAdapter!!.data.size) {
                val childComment = mAdapter!!.data[firstCommentIndex].childComment
                if (!childComment.isNullOrEmpty()) {
                    // Uses the loaded child list size, not replyNum.
                    mCommentCount -= 1 + childComment.size
                } else {
                    mCommentCount -= 1
                }
                LogUtils.d("新的评论数量：" + mCommentCount)
            }
        }
        mViewBinding?.dialogDynamicCommentCount?.text = "共${mCommentCount}条评论"
    }

    //回复评论
    fun replyComment(
        firstCommentIndex: Int,
        commentId: String,
        commentAid: String,
        content: String
    ) {
        // firstCommentIndex was captured when the reply began, and replyCommentSuccess reads the
        // row at that position.
        LogUtils.d("一级评论位置：" + firstCommentIndex)
        // replyCid names the parent comment; the response is parsed as the new SocialComment.
        EasyHttp.post("bbs-center/socialComment/addSocialComment")
            .params("aid", MMKVDataUtils.userId)
            .params("sid", mDynamicId)
            .params("type", if (mDynamicType == 0) "3" else "1")
            .params("replyCid", commentId)
            .params("replyAid", commentAid)
            .params("content", content)
            .upJson()
            .execute(SocialComment::class.java)
            .subscribe({ t ->
                if (t != null) {
                    ToastUtils.showShort("评论成功")
                    // Same aid backfill as replyDynamic, so the new reply can itself be replied to
                    // or liked.
                    t.aid = t.accountInfo?.id
                    // A null body shows the failure toast and inserts nothing.
                    replyCommentSuccess(firstCommentIndex, t)
                } else {
                    ToastUtils.showShort("评论失败")
                }
            }, { exception ->
                LogUtils.d(exception)
                // The exception is logged before the shared error handling.
                HTTPErrorCode.dealError(exception)
            })
    }

    //回复评论成功
    private fun replyCommentSuccess(firstCommentIndex: Int, newComment: SocialComment) {
        // Takes the parent row by index and raises replyNum and localInsertCount; localInsertCount
        // is subtracted in getSecondCommentSuccess.
        val comment = mAdapter!!.data[firstCommentIndex]
        comment.replyNum += 1
        comment.localInsertCount += 1
        val list: MutableList<SocialComment> = comment.childComment ?: arrayListOf()
        // The new reply goes first, and the list is assigned back in case the parent had no
        // children before.
        list.add(0, newComment)
        comment.childComment = list
        // Builds a comma-joined string without a leading comma, e.g. "a" and then "a,b".
        if (!comment.excludeIds.isNullOrBlank()) {
            comment.excludeIds = comment.excludeIds + "," + newComment.id
        } else {
            comment.excludeIds = newComment.id
        }
        mAdapter?.notifyItemChanged(firstCommentIndex)
        changeCommentCountAdd()
    }

    //点击评论更多
    private fun onMoreComment(
        firstIndex: Int,
        secondIndex: Int = -1,
        moreType: Int,
        comment: SocialComment
    ) {
        // 0 reports, 1 copies and 2 deletes; any other moreType does nothing.
        when (moreType) {
            0 -> {
                //举报评论
                reportComment(comment.id)
            }

            1 -> {
                //复制评论
                copyComment(comment.content)
            }

            2 -> {
                //删除评论
                deleteComment(comment.id, firstIndex, secondIndex)
            }
        }
    }

    //删除评论
    private fun deleteComment(
        commentId: String,
        firstCommentIndex: Int,
        secondIndex: Int = -1
    ) {
        // Delete is a GET; the response body is ignored and any success counts.
        EasyHttp.get("bbs-center/socialComment/delete")
            .params("id", commentId)
            .execute(Any::class.java)
            .subscribe({
                // The count is cut before the row is removed, because changeCommentCountCut reads
                // that row's children.
                changeCommentCountCut(firstCommentIndex, secondIndex)
                if (secondIndex >= 0) {
                    //删除二级评论
                    deleteSecondCommentSuccess(firstCommentIndex, secondIndex)
                } else {
                    //删除一级评论
                    deleteFirstCommentSuccess(firstCommentIndex)
                }
            }, { exception ->
                LogUtils.d("删除异常：" + exception.message)
                HTTPErrorCode.dealError(exception)
            })
    }

    //删除一级评论成功
    private fun deleteFirstCommentSuccess(firstCommentIndex: Int) {
        // An out-of-range index does nothing; otherwise the row is removed and
        // DeleteMyCommentMessage carries the post id and the comment id over EventBus.
        if (firstCommentIndex < mAdapter!!.data.size) {
            val commentId = mAdapter!!.data[firstCommentIndex].id
            mAdapter?.removeAt(firstCommentIndex)
            EventBus.getDefault().post(DeleteMyCommentMessage(mDynamicId, commentId))
        }
    }

    //删除二级评论成功
    private fun deleteSecondCommentSuccess(firstCommentIndex: Int, secondCommentIndex: Int) {
        // replyNum drops even when secondCommentIndex is out of range; the child is removed and
        // the event is posted only when the index is in range.
        val it = mAdapter?.getItem(firstCommentIndex) as SocialComment
        it.replyNum -= 1
        it.childComment?.let { list ->
            if (list.size > secondCommentIndex) {
                val commentId = list[secondCommentIndex].id
                list.removeAt(secondCommentIndex)
                EventBus.getDefault().post(DeleteMyCommentMessage(mDynamicId, commentId))
            }
        }
        mAdapter?.notifyItemChanged(firstCommentIndex)
    }

    /**
     * Receives adapter data, page, count and exclusion ids on dismiss; set by createDialog.
     */
    var callBack: ((MutableList<SocialComment>, Int, Int, MutableList<String>) -> Unit)? =
        null

    /**
     * The callback runs after the parent's dismiss and relies on mAdapter, which only exists after
     * onCreate.
     */
    override fun dismiss() {
        super.dismiss()
        callBack?.invoke(mAdapter!!.data, mNowPage, mCommentCount, mAddIds)
    }

    /**
     * BottomPopupView inflates this layout into popupImplView, which onCreate binds.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_dynamic_comment_list
    }

    //创建一个评论列表弹窗
    companion object {
        /**
         * Builds the popup so that a touch outside or the back key dismisses it, casts asCustom's
         * result back to this type, and sets callBack before returning.
         */
        fun createDialog(
            activity: Activity,
            dynamicId: String,
            dynamicType: Int,
            userId: String,
            callBack: ((MutableList<SocialComment>, Int, Int, MutableList<String>) -> Unit)
        ): DynamicDetailCommentListDialog {
            return XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(
                    DynamicDetailCommentListDialog(activity, dynamicId, dynamicType, userId).apply {
                        this.callBack = callBack
                    }) as DynamicDetailCommentListDialog
        }
    }
}
