/*
 * Loads the followed-users list and the followed-content feed, and sends like, reply and
 * comment-count requests, passing each result to the attached ICommunityConcernView through mView.
 * Every method builds an EasyHttp request and subscribes to it. Failures go to
 * HTTPErrorCode.dealError, and each subscription is registered with addDisposable, tagged with its
 * endpoint path. The feed call also shows a progress dialog and ends the view's refresh and
 * load-more states. The view supplies page numbers and list indexes, and each index is passed back
 * unchanged so the view can update that row.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPersonListPage
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityConcernView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

/**
 *desc  社区的关注逻辑处理
 */
class CommunityConcernVM : BaseViewModel<ICommunityConcernView>() {

    /**
     * 获取关注列表
     */
    fun getConcernList() {
        // Always asks for page 1 with type "0". No page parameter is accepted, so only the first
        // page ever reaches the view.
        val disposable = EasyHttp.post("user-center/followUser/queryFollowPage")
            .params("pageNum", "1")
            .params("pageSize", Constants.PageSize)
            .params("type", "0")
            .upJson()
            .execute(ConcernPersonListPage::class.java)
            .subscribe({
                // When the server returns a null list, the view callback is skipped entirely.
                // getConcernDynamicList handles this differently and substitutes an empty list.
                it.list?.let { it1 -> mView?.getConcernListSuccess(it1) }
            }) {
                HTTPErrorCode.dealError(it)
            }
        addDisposable(disposable, "user-center/followUser/queryFollowPage")
    }

    /**
     * 获取关注的 动态列表
     * 通过 channelCode 来区分 是哪一个频道
     *
     */
    fun getConcernDynamicList(pageNum: Int, channelCode: String) {
        val disposable =
            EasyHttp.post("bbs-center/communityModule/getCommunityListByCode")
                .params("pageNum", pageNum.toString())
                .params("pageSize", Constants.Dynamic_PageSize)
                .params("code", channelCode)
                .upJson()
                .execute<ComPageResultBean<Recommend>>(object :
                    TypeToken<ComPageResultBean<Recommend>>() {}.type)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally {
                    // doFinally runs after both success and error, so the refresh and load-more
                    // indicators both stop no matter which gesture started the request.
                    disMissProgress()
                    mView?.finishLoadMore()
                    mView?.finishRefresh()
                }
                .subscribe({
                    //以防止 服务器返回空值
                    if (it.list == null) {
                        it.list = java.util.ArrayList()
                    }
                    // Drops entries whose type is 1 but whose dynamic is missing. For example, a
                    // page of [type 1 with dynamic, type 1 without dynamic, type 2] reaches the
                    // view as two items. Using the iterator's remove avoids
                    // ConcurrentModificationException during the loop.
                    it.list?.iterator()?.let { iterator ->
                        while (iterator.hasNext()) {
                            val recommend = iterator.next()
                            if (recommend.type == 1 && recommend.dynamic == null) {
                                iterator.remove()
                            }
                        }
                    }
                    // The !! cannot fail here because a null list was replaced above, so an empty
                    // page still reaches the view.
                    mView?.getDynamicListSuccess(it.list!!)
                }) {
                    LogUtils.d(it)
                    HTTPErrorCode.dealError(it)
                }
        addDisposable(disposable, "bbs-center/communityModule/getCommunityListByCode")
    }

    /**
     * 点赞动态
     * [id]  被点赞对象的id
     * [type] 点赞类型
     * [isLike] true 当前已点赞, 取消点赞; false 当前未点赞, 添加点赞   ------主要用来 刷新UI
     */
    fun likeRecommend(index: Int, type: Int, id: String?, isLike: Boolean?) {
        // If the id or the current like state is missing, the method returns silently and the view
        // is never notified.
        if (id.isNullOrEmpty())
            return
        if (isLike == null)
            return
        //如果为false，点赞否则取消点赞
        val url = if (!isLike) "bbs-center/praise/insert" else "bbs-center/praise/delete"

        // isLike selects the endpoint: false inserts a like and true deletes it. The same url
        // string also serves as the disposable tag.
        val disposable = EasyHttp.get(url)
            .params("id", id)
            .params("type", type.toString())
            .execute<Int>(
                object : TypeToken<Int>() {}.type
            )
            .subscribe({
                // Reports the toggled state, so a call with isLike true hands false to the view.
                // The Int response body is ignored.
                mView?.likeRecommendSuccess(index, !isLike)
            }) {
                HTTPErrorCode.dealError(it)
            }
        addDisposable(disposable, url)
    }

    /**
     * 回复动态
     * [aid] 回复人id
     * [sid] 被回复的动态id
     * [type] 被回复的类型
     * [content]   回复的内容
     */
    fun replyRecommend(index: Int, content: String, type: String, id: String?) {
        if (id.isNullOrEmpty())
            return
        // aid is the current user's id read from MMKVDataUtils, and sid is the id of the item
        // being replied to.
        val disposable = EasyHttp.post("bbs-center/socialComment/addSocialComment")
            .params("aid", MMKVDataUtils.userId)
            .params("sid", id)
            .params("type", type)
            .params("content", content)
            .upJson()
            .execute<SocialComment?>(SocialComment::class.java)
            .subscribe({
                // A null response, or one without accountInfo, only shows a failure toast.
                // Otherwise the author fields are copied into a ConcernPerson and sent with the
                // comment's content and id, so the view can attach the comment at index.
                if (it != null && it.accountInfo != null) {
                    ToastUtils.showShort("评论成功")
                    val person =
                        ConcernPerson(it.accountInfo!!.id, it.accountInfo!!.nickName, it.accountInfo!!.avatar,it.accountInfo!!.focusType)
                    mView?.replyRecommendSuccess(index, CommentSimple(it.content, it.id, person))
                } else {
                    ToastUtils.showShort("评论失败")
                }
            }) {
                HTTPErrorCode.dealError(it)
                LogUtils.d(it)
            }
        addDisposable(disposable, "bbs-center/socialComment/addSocialComment")
    }


    /**
     * 仅刷新评论评论数
     *  [dynamicId]  动态id
     */
    fun refreshDynamicCommentCount(dynamicIndex: Int, dynamicId: String) {
        // Fetches just the counts for one dynamic. dynamicIndex is passed back with the result so
        // the view refreshes only that item.
        val url = "bbs-center/dynamicTrackManage/findQuantityById"
        val disposable = EasyHttp.get(url)
            .params("id", dynamicId)
            .execute(DynamicCommentCount::class.java)
            .subscribe({
                mView?.refreshRecommendCommentSuccess(dynamicIndex, it)
            }) {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            }
        addDisposable(disposable, url)
    }
}
