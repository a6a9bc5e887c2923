/*
 * Serves the topic list screen with a request-and-callback flow over bbs-center endpoints. Each
 * method issues one EasyHttp call, reports success to ITopicListView through mView and sends
 * errors to HTTPErrorCode.dealError. Each subscription is handed to addDisposable, keyed by its
 * endpoint path. Methods that act on one item pass the caller's index back, so the view can update
 * a single row.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.ResultDynamicListPage
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.contracview.community.ITopicListView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

class TopicListVM : BaseViewModel<ITopicListView>() {

    // 获取话题的动态列表
    fun getDynamicList(topicId: String, pageNum: Int, type: Int) {
        val url: String
        // Only type 0 requests the hot list; any other value requests the latest list.
        if (type == 0) {
            url = "bbs-center/dynamicTrackManage/getDynamicTrackHotListV1"
        } else {
            url = "bbs-center/dynamicTrackManage/getDynamicTrackNowListV1"
        }
        val observable =
            EasyHttp.get(url)
                .params("category", "2")
                .params("pageNum", pageNum.toString())
                .params("pageSize", Constants.Dynamic_PageSize)
                .params("id", topicId)
                .execute(ResultDynamicListPage::class.java)
        // No progress dialog is shown for this request, so loading feedback is left to the view
        // and its finishLoadMore call.
        val disposable = observable
            .subscribe({ result ->
                if (result.dynamicList != null && result.dynamicList!!.isNotEmpty()) {
                    mView?.getDynamicListSuccess(result.dynamicList!!)
                } else {
                    mView?.getDynamicListSuccess(ArrayList())
                }
                mView?.finishLoadMore()
            }, {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
                // finishLoadMore is repeated in the error branch, so a failed page still ends the
                // load-more state.
                mView?.finishLoadMore()
            })
        addDisposable(disposable, url)
    }

    // 回复 （评论）动态
    fun replyDynamic(index: Int, content: String, dynamicId: String, dynamicType: String) {
        val observable =
            EasyHttp.post("bbs-center/socialComment/addSocialComment")
                .params("aid", MMKVDataUtils.userId)
                .params("sid", dynamicId)
                .params("type", dynamicType)
                .params("content", content)
                .upJson()
                .execute(SocialComment::class.java)
        val disposable = observable
            .subscribe({
                // A reply without accountInfo is treated as a failed comment even though the
                // request succeeded. The !! reads that follow depend on this check.
                if (it?.accountInfo != null) {
                    ToastUtils.showShort("评论成功")
                    mView?.replyDynamicSuccess(
                        index,
                        CommentSimple(
                            it.content,
                            it.id,
                            ConcernPerson(
                                it.accountInfo!!.id,
                                it.accountInfo!!.nickName,
                                it.accountInfo!!.avatar,
                                it.accountInfo!!.focusType
                            )
                        )
                    )
                } else {
                    ToastUtils.showShort("评论失败")
                }
            }, {
                HTTPErrorCode.dealError(it)
                LogUtils.d(it)
            })
        addDisposable(disposable, "bbs-center/socialComment/addSocialComment")
    }

    // 动态点赞
    fun likeDynamic(index: Int, dynamicId: String, isLike: Boolean) {
        // true adds the like through praise/insert and false removes it through praise/delete,
        // each sent as a GET with type "1".
        val url =
            if (isLike) "bbs-center/praise/insert" else "bbs-center/praise/delete"
        val disposable = EasyHttp.get(url)
            .params("id", dynamicId)
            .params("type", "1")
            .execute<Int>(object : TypeToken<Int>() {}.type)
            .subscribe({
                // The view receives the requested isLike value only on success; the Int reply is
                // not read.
                mView?.likeDynamicSuccess(index, isLike)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, url)
    }

    // 刷新 评论数量
    fun refreshDynamicCommentCount(dynamicIndex: Int, dynamicId: String) {
        val url = "bbs-center/dynamicTrackManage/findQuantityById"
        val observable =
            EasyHttp.get(url)
                .params("id", dynamicId)
                .execute(DynamicCommentCount::class.java)
        val disposable = observable
            .subscribe({
                // The DynamicCommentCount goes back with dynamicIndex so only that item's count is
                // refreshed.
                mView?.refreshDynamicCommentSuccess(dynamicIndex, it)
            }, {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, url)
    }
}
