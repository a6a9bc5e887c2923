/*
 * A bottom popup that lists the comments on one post, identified by dynamicId and type, fetching
 * them page by page from the bbs-center backend and letting the user post, reply to, like, copy,
 * report and delete comments. onCreate binds the views, routes the adapter's listener callbacks
 * into the request methods and loads page 1. Each request method posts through EasyHttp and, on
 * success, hands the result to a matching *Success method that changes the adapter's SocialComment
 * objects in place and notifies the affected row. mNowPage, mCommentCount and mAddIds hold the
 * top-level state, while each top comment carries childCommentPageNum, localInsertCount and
 * excludeIds for paging its replies.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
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
 * The second-level replies are drawn inside their top-level comment's row, so every change to a
 * reply is shown by notifying the top-level row's index.
 */
class DynamicCommentListDialog(
    private val mContext: Context,
    val dynamicId: String,
    private val userId: String,
    private val type: String
) :
    BottomPopupView(mContext) {
    // the Activity the popup was built with (XPopup's popups are made with one)
    private val activity: Activity get() = mContext as Activity

    /**
     * Invoked with dynamicId from dismiss, so the listener is told whenever the popup closes,
     * whichever way it was closed.
     */
    var callBack:((dynamicId:String)->Unit)?=null

    private lateinit var mViewBinding: DialogDynamicCommentListBinding

    private lateinit var mAdapter: FirstCommentAdapter

    private lateinit var mLinearLayoutManager: LinearLayoutManager

    /**
     * Overwritten with the server's commentNum on each non-empty top-level page, and adjusted
     * locally between pages when comments are added or deleted.
     */
    private var mCommentCount = 0

    /**
     * Last top-level page that returned at least one comment; load-more asks for mNowPage + 1.
     */
    private var mNowPage = 0

    /**
     * 新增的评论id
     * 使用新增的评论id去排除已经存在的评论id
     */
    private val mAddIds = mutableListOf<String>()

    /**
     * XPopup inflates this layout into popupImplView, which onCreate binds.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_dynamic_comment_list
    }

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogDynamicCommentListBinding.bind(popupImplView)
        // The input dialog keeps its draft under a cache key built from dynamicId alone, separate
        // from the reply drafts keyed by comment ids.
        mViewBinding.dialogDynamicCommentListComment.clickWithTrigger {
            //评论动态
            DialogUtils().showCommentInputDialog(
                activity,
                MMKVDataUtils.getDynamicCommentCacheKey(dynamicId)
            ) {
                // Blank or whitespace-only input is dropped without sending a request.
                if (it.isNotBlank()) {
                    replyDynamic(it)
                }
            }
        }
        mAdapter = FirstCommentAdapter(
            object : FirstCommentAdapter.FirstCommentAdapterListener {

                override fun onFirstCommentMoreClick(
                    firstCommentIndex: Int,
                    moreType: Int,
                    firstComment: SocialComment
                ) {
                    // secondCommentIndex keeps its default of -1, which deleteComment reads as
                    // "top-level comment".
                    onMoreComment(firstCommentIndex, moreType = moreType, comment = firstComment)
                }

                override fun onSecondCommentMoreClick(
                    firstCommentIndex: Int,
                    secondCommentIndex: Int,
                    moreType: Int,
                    secondComment: SocialComment
                ) {
                    onMoreComment(
                        firstCommentIndex,
                        secondCommentIndex,
                        moreType,
                        secondComment
                    )
                }

                // The reply hint reads accountInfo with !!, so a comment without accountInfo
                // throws here.
                override fun onFirstCommentClick(index: Int, item: SocialComment) {
                    //回复评论
                    DialogUtils().showCommentInputDialog(
                        activity,
                        MMKVDataUtils.getDynamicCommentCacheKey(dynamicId, item.id),
                        "回复：" + item.accountInfo!!.nickName
                    ) {
                        // The row position is looked up again when the text comes back, so a
                        // comment inserted at position 0 while the input dialog was open does not
                        // shift the reply onto the wrong row.
                        if (it.isNotBlank()) {
                            //回复评论
                            replyComment(
                                mAdapter.getItemPosition(item),
                                item.id,
                                "",
                                it
                            )
                        }
                    }
                }

                // A reply to a reply is still attached under the top comment: replyCid is
                // firstComment.id and replyAid is the author aid of the second-level comment.
                override fun onSecondCommentClick(
                    firstCommentIndex: Int,
                    firstComment: SocialComment,
                    secondComment: SocialComment
                ) {
                    //回复评论
                    DialogUtils().showCommentInputDialog(
                        activity,
                        MMKVDataUtils.getDynamicCommentCacheKey(
                            dynamicId,
                            firstComment.id,
                            secondComment.aid!!
                        ),
                        "回复：" + secondComment.accountInfo!!.nickName
                    ) {
                        if (it.isNotBlank()) {
                            //回复评论
                            replyComment(
                                firstCommentIndex,
                                firstComment.id,
                                secondComment.aid!!,
                                it
                            )
                        }
                    }
                }

                override fun likeFirstComment(
                    index: Int,
                    firstComment: SocialComment,
                    isLike: Boolean
                ) {
                    //点赞一级评论
                    changeCommentLike(index, firstComment, isLike)
                }

                override fun likeSecondComment(
                    firstCommentIndex: Int,
                    secondCommentIndex: Int,
                    secondComment: SocialComment,
                    isLike: Boolean
                ) {
                    // The top-level index is passed because the liked reply is redrawn through its
                    // parent's row.
                    changeCommentLike(firstCommentIndex, secondComment, isLike)
                }

                // excludeIds lists the replies already inserted locally, so the server does not
                // return them again in the next page.
                override fun onLoadSecondCommentClick(
                    firstCommentIndex: Int,
                    firstComment: SocialComment,
                    pageNum: Int
                ) {
                    //加载二级评论
                    getSecondComment(
                        firstCommentIndex,
                        pageNum + 1,
                        firstComment,
                        firstComment.excludeIds
                    )
                }
            },
            userId
        )

        mLinearLayoutManager = LinearLayoutManager(activity)
        mViewBinding.dialogDynamicCommentListRecycler.run {
            this.adapter = mAdapter
            // With no item animator, notifyItemChanged rebinds a row in place without a change
            // animation.
            this.itemAnimator = null
            this.layoutManager = mLinearLayoutManager
        }

        mViewBinding.dialogDynamicCommentClose.clickWithTrigger {
            dismiss()
        }

        // Each load-more asks for the page after the last one that returned data; an empty or
        // failed page leaves mNowPage unchanged, so the same page is requested again.
        mViewBinding.dialogDynamicCommentListRefresh.setOnLoadMoreListener {
            getComment(mNowPage + 1, dynamicId)
        }

        // The first page is loaded as soon as the popup is created.
        getComment(1, dynamicId)
    }

    /**
     * 获取评论
     */
    private fun getComment(pageNum: Int, dynamicId: String) {
        // The page size is kept as a string in Constants and is also parsed as an Int when a short
        // page is detected.
        val requset = EasyHttp.post("bbs-center/socialComment/findSocialCommentFirst")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Comment_PageSize)
            .params("sid", dynamicId)
            .params("type", type)
        // Ids of comments the user posted while the popup was open are sent as a JSON array, so
        // later pages do not repeat rows already inserted at the top.
        if (mAddIds.isNotEmpty()) {
            requset.params(
                "firstCommentExcludeIds",
                GsonUtils.toJson(mAddIds)
            )
        }
        requset
            .upJson()
            .execute(ResultCommentListBody::class.java)
            .subscribe(
                { result ->
                    if (result.listPage != null && result.listPage!!.commentList != null) {
                        // The server sends a preview of child comments with each top comment;
                        // exactly 2 is taken to mean more may exist. For example, 2 children gives
                        // true, while 1 child or null gives false.
                        result.listPage!!.commentList!!.forEach {
                            if (it.childComment == null) {
                                it.hasMoreSecond = false
                            } else {
                                it.hasMoreSecond = it.childComment!!.size == 2
                            }
                        }
                    }
                    getFirstCommentSuccess(result)
                    // The exclusion list is cleared only after a page-1 response.
                    if (pageNum == 1) {
                        mAddIds.clear()
                    }
                }, { e ->
                    HTTPErrorCode.dealError(e)
                })
    }

    /**
     * 获取一级评论成功
     */
    private fun getFirstCommentSuccess(result: ResultCommentListBody) {
        // The load-more spinner is stopped first, even if the response holds no listPage.
        mViewBinding.dialogDynamicCommentListRefresh.finishLoadMore()
        if (result.listPage != null && result.listPage!!.commentList != null) {
            if (result.listPage!!.commentList != null && (result.listPage!!.commentList!!.size > 0)) {
                // The page counter advances only when rows actually arrive.
                mNowPage += 1
                mAdapter.addData(result.listPage!!.commentList!!)

                // A short page is treated as the last one: with a page size of 10, a page of 7
                // turns load-more off and shows the no-more-data state.
                if (result.listPage!!.commentList!!.size < Constants.Comment_PageSize.toInt()) {
                    mViewBinding.dialogDynamicCommentListRefresh.setEnableLoadMore(false)
                    mViewBinding.dialogDynamicCommentListRefresh.finishLoadMoreWithNoMoreData()
                }
                mCommentCount = result.commentNum
                mViewBinding.dialogDynamicCommentCount.text =
                    "共" + mCommentCount + "条评论"
            } else {
                // An empty page also ends paging; a null listPage or commentList leaves load-more
                // enabled.
                mViewBinding.dialogDynamicCommentListRefresh.setEnableLoadMore(false)
                mViewBinding.dialogDynamicCommentListRefresh.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * 获取二级评论
     */
    fun getSecondComment(
        firstCommentIndex: Int,
        secondPageNum: Int,
        topComment: SocialComment,
        excludeIds: String?
    ) {
        val request = EasyHttp.post("bbs-center/socialComment/findSocialCommentSecond")
            .params("pageNum", secondPageNum.toString())
            .params("pageSize", Constants.Comment_Second_PageSize)
            .params("sid", dynamicId)
            .params("topCommentCid", topComment.id)
            .params("type", type)
        // excludeIds is a comma-joined id string and is sent only when it holds something.
        if (!excludeIds.isNullOrBlank()) {
            request.params("excludeIds", excludeIds!!)
        }
        request
            .upJson()
            .execute(ResultCommentListBody::class.java)
            .subscribe(
                { result ->
                    if (result.listPage != null && result.listPage!!.commentList != null) {
                        // The reply list is handed on only when the response contains one;
                        // otherwise the row is left untouched.
                        getSecondCommentSuccess(
                            firstCommentIndex,
                            topComment,
                            result.listPage!!.commentList!!
                        )
                    }
                }, { e ->
                    HTTPErrorCode.dealError(e)
                })
    }

    /**
     * 获取二级评论成功
     */
    private fun getSecondCommentSuccess(
        firstIndex: Int,
        topComment: SocialComment,
        result: MutableList<SocialComment>
    ) {
        // The counter is incremented before the checks below, so inside them it already counts the
        // page just loaded.
        topComment.childCommentPageNum += 1

        var secondCommentList = topComment.childComment
        if (secondCommentList == null) {
            secondCommentList = mutableListOf()
        }
        secondCommentList.addAll(result)

        // The formula assumes a 2-reply preview followed by pages of 3, after local inserts are
        // subtracted. For example, 2 preview + 3 loaded = 5 at page 1 gives 1*3+2 = 5, so more may
        // exist, while a page of 2 gives 4 and ends it.
        if (topComment.childCommentPageNum == 0) {
            /**
             * 本地会自动插入数据
             * 因此减去本地自动插入的数据
             */
            topComment.hasMoreSecond =
                secondCommentList.size - topComment.localInsertCount == 2
        } else {
            //首次2条，之后每页3条
            topComment.hasMoreSecond =
                secondCommentList.size - topComment.localInsertCount == topComment.childCommentPageNum * 3 + 2
        }
        LogUtils.d("是否有更多的二级评论：${topComment.hasMoreSecond}")
        // The parent row is redrawn so the appended replies and the "more" state show up.
        mAdapter.notifyItemChanged(firstIndex)
    }

    /**
     * 点赞或者取消点赞评论
     */
    fun changeCommentLike(index: Int, comment: SocialComment, isLike: Boolean) {
        (EasyHttp.post("bbs-center/socialComment/addSocialCommentPraise")
            .params("commentId", comment.id)
            .params("commentAid", comment.aid)
            .params("type", isLike.toString())
            .upJson()
            .execute(String::class.java))
            .subscribe({ result ->
                if (CommonUtil.returnHttpResult(result) == 200) {
                    // The local like state changes only when the response parses to code 200; any
                    // other result is ignored silently.
                    likeCommentSuccess(index, comment, isLike)
                }
            }, { e ->
                HTTPErrorCode.dealError(e)
            })
    }

    /**
     * 喜欢评论成功
     */
    private fun likeCommentSuccess(
        firstCommentIndex: Int,
        comment: SocialComment,
        isLike: Boolean
    ) {
        // The like is applied locally by setting giveLike and moving praiseCount by one, with no
        // reload.
        comment.giveLike = isLike
        if (isLike) {
            //喜欢
            comment.praiseCount += 1
        } else {
            //取消喜欢
            comment.praiseCount += -1
        }
        mAdapter.notifyItemChanged(firstCommentIndex)
    }

    /**
     * 举报评论
     */
    fun reportComment(commentId: String) {
        // The report page gets the comment id and reportType=2 as query parameters appended to
        // H5Config.report.
        ComWebActivity.start(activity, H5Config.report + "id=" + commentId + "&reportType=2")
    }

    /**
     * 复制评论
     */
    fun copyComment(content: String) {
        ClipboardUtils.copyText(content)
        // The toast is shown right after the copy call, whatever that call did.
        ToastUtils.showShort("复制成功")
    }

    /**
     * 回复动态
     */
    private fun replyDynamic(content: String) {
        (EasyHttp.post("bbs-center/socialComment/addSocialComment")
            .params("aid", MMKVDataUtils.getUserId())
            .params("sid", dynamicId)
            .params("type", type)
            .params("content", content)
            .upJson()
            .execute(SocialComment::class.java))
            .subscribe({ result ->
                if (result != null) {
                    ToastUtils.showShort("评论成功")
                    // aid is filled from accountInfo, because later likes and replies send
                    // comment.aid as the author's id.
                    result.aid = result.accountInfo?.id
                    replyDynamicSuccess(result)
                } else {
                    ToastUtils.showShort("评论失败")
                }
            }, { e ->
                HTTPErrorCode.dealError(e)
            })
    }

    /**
     * 回复动态成功
     */
    private fun replyDynamicSuccess(newComment: SocialComment) {
        //添加评论
        mAdapter.addData(0, newComment)
        //跳到顶部
        mViewBinding.dialogDynamicCommentListRecycler.smoothScrollToPosition(0)
        // The new id is remembered so that later top-level pages exclude this comment instead of
        // listing it twice.
        mAddIds.add(newComment.id)
        //动态评论+1
        changeCommentCountAdd()
    }

    /**
     * 增加评论数
     */
    private fun changeCommentCountAdd() {
        // The header text is rebuilt from the incremented local count.
        mCommentCount += 1
        mViewBinding.dialogDynamicCommentCount.text =
            "共" + mCommentCount + "条评论"
    }

    /**
     * 减少评论数
     */
    private fun changeCommentCountCut(firstCommentIndex: Int, secondIndex: Int) {
        // Deleting a reply removes one from the count. Deleting a top comment removes it plus its
        // loaded children, so a top comment with 3 loaded replies lowers the count by 4, based on
        // childComment size rather than replyNum.
        if (secondIndex >= 0) {
            mCommentCount -= 1
        } else {
            // An out-of-range index leaves the count unchanged, but the header text is still
            // rewritten.
            if (firstCommentIndex < mAdapter.data.size) {
                val secondComment = mAdapter.data[firstCommentIndex].childComment
                if (secondComment != null && secondComment.isNotEmpty()) {
                    mCommentCount -= secondComment!!.size + 1
                } else {
                    mCommentCount -= 1
                }
                LogUtils.d("新的评论数量：$mCommentCount")
            }
        }
        mViewBinding.dialogDynamicCommentCount.text =
            "共" + mCommentCount + "条评论"
    }

    /**
     * 回复评论
     * @param commentId 一级评论id
     * @param commentAid 回复对方的aid
     * @param content 回复的内容
     */
    fun replyComment(
        firstCommentIndex: Int,
        commentId: String,
        commentAid: String,
        content: String
    ) {
        LogUtils.d("一级评论位置：$firstCommentIndex")
        (EasyHttp.post("bbs-center/socialComment/addSocialComment")
            .params("aid", MMKVDataUtils.getUserId())
            .params("sid", dynamicId)
            .params("type", type)
            .params("replyCid", commentId)
            .params("replyAid", commentAid)
            .params("content", content)
            .upJson()
            .execute(SocialComment::class.java))
            .subscribe({ result ->
                if (result != null) {
                    ToastUtils.showShort("评论成功")
                    result.aid = result.accountInfo?.id
                    // firstCommentIndex was captured when the reply started, and it is used to
                    // find the parent row when the response arrives.
                    replyCommentSuccess(firstCommentIndex, result)
                } else {
                    ToastUtils.showShort("评论失败")
                }
            }, { e ->
                LogUtils.d(e)
                HTTPErrorCode.dealError(e)
            })
    }

    /**
     * 回复一级评论成功
     * @param firstCommentIndex 一级评论所在列表位置
     */
    private fun replyCommentSuccess(
        firstCommentIndex: Int,
        newComment: SocialComment
    ) {
        // Indexing data directly throws if the row no longer exists at that position.
        val firstComment = mAdapter.data[firstCommentIndex]
        firstComment.replyNum = firstComment.replyNum + 1
        // localInsertCount records replies inserted locally, so the paging formula in
        // getSecondCommentSuccess subtracts them.
        firstComment.localInsertCount = firstComment.localInsertCount + 1
        var childComment = firstComment.childComment
        if (childComment == null) {
            childComment = mutableListOf()
        }
        // New replies go to the front of the child list and are assigned back, so a null
        // childComment becomes a one-item list.
        childComment.add(0, newComment)
        firstComment.childComment = childComment
        // excludeIds grows as a comma-separated string, for example "a" and then "a,b", and is
        // sent with the next reply-page request.
        if (firstComment.excludeIds.isNullOrBlank()) {
            firstComment.excludeIds = newComment.id
        } else {
            firstComment.excludeIds += "," + newComment.id
        }
        mAdapter.notifyItemChanged(firstCommentIndex)
        changeCommentCountAdd()
    }

    /**
     * 删除评论
     */
    fun deleteComment(commentId: String) {

    }

    /**
     * 点击了更多评论
     * @param firstCommentIndex 第一个评论在列表中位置
     * @param secondCommentIndex 第二个评论在一级评论列表中的位置
     * @param moreType 更多菜单类型 0举报；1复制；2删除
     * @param comment 当前点击评论item的一级或者二级评论
     */
    private fun onMoreComment(
        firstCommentIndex: Int,
        secondCommentIndex: Int = -1,
        moreType: Int,
        comment: SocialComment
    ) {
        // 0 reports, 1 copies and 2 deletes; any other moreType does nothing.
        when (moreType) {
            0 -> {
                //举报
                reportComment(comment.id)
            }
            1 -> {
                //复制
                copyComment(comment.content)
            }
            2 -> {
                //删除
                deleteComment(
                    comment.id,
                    firstCommentIndex,
                    secondCommentIndex
                )
            }
        }
    }

    /**
     * 删除评论
     */
    fun deleteComment(commentId: String, firstCommentIndex: Int, secondIndex: Int = -1) {
        (EasyHttp.get("bbs-center/socialComment/delete")
            .params("id", commentId)
            .execute(Any::class.java))
            .subscribe({
                // The count is adjusted before removal because, for a top comment,
                // changeCommentCountCut reads the row's children, which would be gone afterward.
                changeCommentCountCut(firstCommentIndex, secondIndex)
                // A non-negative secondIndex means the deleted item was a reply inside the row at
                // firstCommentIndex.
                if (secondIndex >= 0) {
                    deleteSecondCommentSuccess(firstCommentIndex, secondIndex)
                } else {
                    deleteFirstCommentSuccess(firstCommentIndex)
                }
            }, { e ->
                LogUtils.d("删除异常：${e.message}")
                HTTPErrorCode.dealError(e)
            })
    }

    /**
     * 删除一级评论成功
     */
    private fun deleteFirstCommentSuccess(firstCommentIndex: Int) {
        // If the index is past the end of the list, nothing is removed and no event is posted.
        if (firstCommentIndex < mAdapter.data.size) {
            // The id is read before removeAt, which takes the item out of the list.
            val deletedCommentId = mAdapter.data[firstCommentIndex].id
            mAdapter.removeAt(firstCommentIndex)
            // Other EventBus subscribers are told which comment of this post was deleted.
            EventBus.getDefault().post(DeleteMyCommentMessage(dynamicId, deletedCommentId))
        }
    }

    /**
     * 删除二级评论成功
     */
    private fun deleteSecondCommentSuccess(firstCommentIndex: Int, secondCommentIndex: Int) {
        // replyNum is decremented before, and regardless of, the bounds check on the child list.
        mAdapter.getItem(firstCommentIndex)!!.replyNum = mAdapter.getItem(firstCommentIndex)!!.replyNum - 1
        val secondComment = mAdapter.getItem(firstCommentIndex)!!.childComment
        if (null != secondComment && secondComment.size > secondCommentIndex) {
            val deletedCommentId = secondComment[secondCommentIndex].id
            secondComment.removeAt(secondCommentIndex)
            // The removed reply's id is posted the same way as for top-level deletions.
            EventBus.getDefault().post(DeleteMyCommentMessage(dynamicId, deletedCommentId))
        }
        // The parent row is redrawn so the shorter reply list and replyNum show up.
        mAdapter.notifyItemChanged(firstCommentIndex)
    }

    override fun dismiss() {
        super.dismiss()
        // The callback runs after super.dismiss, on every close, including the close button.
        callBack?.invoke(dynamicId)
    }
}
