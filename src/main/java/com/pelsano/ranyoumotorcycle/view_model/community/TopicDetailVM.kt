/*
 * Drives the topic detail screen. Each public method builds one EasyHttp request to a bbs-center
 * endpoint and subscribes to it. Success goes to the attached ITopicDetailView through mView, and
 * errors go to HTTPErrorCode.dealError. Every subscription is passed to addDisposable under its
 * endpoint path. The view is reached with safe calls, so a result that arrives while mView is null
 * is dropped. Methods that act on one item carry the caller's list index through to the view
 * callback, so the view can update just that row.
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
import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.contracview.community.ITopicDetailView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareDialog
import com.zhouyou.http.EasyHttp

class TopicDetailVM : BaseViewModel<ITopicDetailView>() {

    // 获取话题详情
    fun getTopicDetail(id: String) {
        // The event is posted before the request is built, so it is sent whether or not the detail
        // request later succeeds.
        GsManagerUtils.postEvent("topic_detail_enter", "topicId", id)

        val observable = EasyHttp.get("bbs-center/topic/getTopicDetails")
            .params("id", id)
            .execute(Topic::class.java)
        val disposable = observable
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.getTopicSuccess(it)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "bbs-center/topic/getTopicDetails")
    }

    // 上报分享
    fun share(id: String, shareType: String) {
        GsManagerUtils.postEvent("topic_detail_share_click", "topicId", id)

        // Any share type other than ShareDialog.share_Friend, including an unexpected one, is
        // reported with place "5".
        val place = if (shareType == ShareDialog.share_Friend) "1" else "5"


        val observable =
            EasyHttp.post("bbs-center/share/insert")
                .params("amId", id)
                .params("place", place)
                .params("type", "3")
                .upJson()
                .execute(Any::class.java)

        // The reply is parsed as Any and its value is not read.
        val disposable = observable
            .subscribe({

            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "bbs-center/share/insert")

    }

    // 获取话题的动态列表
    fun getDynamicList(topicId: String, pageNum: Int, type: Int) {
        val url: String
        // Type 0 selects the hot list and every other value, for example 1 or 2, selects the
        // latest list. The chosen URL is also the key given to addDisposable.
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
        val disposable = observable
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({ result ->
                if (result.dynamicList != null && result.dynamicList!!.isNotEmpty()) {
                    mView?.getDynamicListSuccess(result.dynamicList!!)
                } else {
                    mView?.getDynamicListSuccess(ArrayList())
                }
                // finishLoadMore is called in both the success and the error branch, so the view's
                // load-more state is ended either way.
                mView?.finishLoadMore()
            }, {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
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
                // A successful response without accountInfo is still reported as a failed comment.
                // The !! reads below depend on this check, because accountInfo is read again on
                // each access.
                if (it?.accountInfo != null) {
                    ToastUtils.showShort("评论成功")
                    // The new comment is converted to a CommentSimple, with its author as a
                    // ConcernPerson, and handed back with the caller's index so the view can
                    // attach it to that dynamic.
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
        val url =
            if (isLike) "bbs-center/praise/insert" else "bbs-center/praise/delete"
        val disposable = EasyHttp.get(url)
            .params("id", dynamicId)
            .params("type", "1")
            .execute<Int>(object : TypeToken<Int>() {}.type)
            .subscribe({
                // The view receives the requested isLike value rather than anything from the
                // server. It is called only after the request succeeds, so on error
                // likeDynamicSuccess is not called.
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
                // The fresh count is returned with dynamicIndex so the view can update only that
                // row.
                mView?.refreshDynamicCommentSuccess(dynamicIndex, it)
            }, {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, url)
    }
}
