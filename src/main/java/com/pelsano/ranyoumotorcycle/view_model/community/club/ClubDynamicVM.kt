/*
 * Sends club-dynamic requests through EasyHttp and reports results to the attached
 * IClubDynamicView: loading a page of a club's dynamics, toggling a like, refetching one dynamic's
 * comment count and posting a comment. Each method builds a request and subscribes with a success
 * callback that forwards to mView and an error callback that goes to HTTPErrorCode.dealError. It
 * then passes the subscription to addDisposable, tagged with the endpoint path. Row indexes passed
 * in are echoed back, so the view can update the matching item.
 */
package com.pelsano.ranyoumotorcycle.view_model.community.club

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.contracview.community.IClubDynamicView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

class ClubDynamicVM : BaseViewModel<IClubDynamicView>() {

    fun getClubDynamic(clubId: String, longitude: String, latitude: String, pageNum: Int) {
        // The page number is sent as a string, and the page size comes from
        // Constants.Dynamic_PageSize.
        val disposable = EasyHttp.post("bbs-center/club/getClubSocialDynamicPage")
            .params("clubId", clubId)
            .params("longitude", longitude)
            .params("latitude", latitude)
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .upJson()
            .execute<ComPageResultBean<DynamicSimple>>(object :
                TypeToken<ComPageResultBean<DynamicSimple>>() {}.type)
            .doFinally {
                // doFinally runs after both success and error, so the load-more and refresh
                // indicators stop whichever gesture started the call.
                mView?.finishLoadMore()
                mView?.finishRefresh()
            }
            .subscribe({
                // A missing list is replaced with an empty one, so the view always gets a non-null
                // list and the !! below cannot throw.
                if (it.list == null) {
                    it.list = arrayListOf()
                }
                mView?.getClubDynamicSuccess(it.list!!)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "bbs-center/club/getClubSocialDynamicPage")


    }

    fun likeDynamic(index: Int, dynamicId: String, isLike: Boolean) {
        // isLike only selects the insert or delete endpoint. Both requests send the same id and
        // type parameters.
        val url = if (isLike) {
            "bbs-center/praise/insert"
        } else {
            "bbs-center/praise/delete"
        }
        val disposable = EasyHttp.get(url)
            .params("id", dynamicId)
            .params("type", "1")
            .execute<Int>(object : TypeToken<Int>() {}.type)
            .subscribe({
                // The Int body is not inspected, so any successful response reports the requested
                // like state to the view.
                mView?.likeDynamicSuccess(index, isLike)
            }, {
                HTTPErrorCode.dealError(it)
            })
        // The tag is the chosen url, so like and unlike calls are registered under different tags.
        addDisposable(disposable, url)
    }

    fun refreshDynamicCommentCount(dynamicIndex: Int, dynamicId: String) {
        val url = "bbs-center/dynamicTrackManage/findQuantityById"
        val disposable = EasyHttp.get(url)
            .params("id", dynamicId)
            .execute<DynamicCommentCount>(DynamicCommentCount::class.java)
            .subscribe({
                // The count object is passed through unchanged together with the row index; errors
                // are also logged before normal handling.
                mView?.refreshDynamicCommentSuccess(dynamicIndex, it)
            }, {
                LogUtils.e(it)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, url)
    }

    fun replyDynamic(index: Int, content: String, dynamicId: String, dynamicType: String) {
        val url = "bbs-center/socialComment/addSocialComment"
        // aid is the current user's id read from MMKVDataUtils, and sid is the dynamic being
        // commented on.
        val disposable = EasyHttp.post(url)
            .params("aid", MMKVDataUtils.getUserId())
            .params("sid", dynamicId)
            .params("type", dynamicType)
            .params("content", content)
            .upJson()
            .execute<SocialComment>(SocialComment::class.java)
            .subscribe({
                // The author is built from accountInfo. A response without it shows the failure
                // toast even though the request itself succeeded.
                if (it != null && it.accountInfo != null) {
                    ToastUtils.showShort("评论成功")
                    // A CommentSimple is assembled from the returned content, id and author
                    // fields, so the view can insert the new comment without refetching.
                    mView?.replyDynamicSuccess(
                        index,
                        CommentSimple(
                            it.content, it.id, ConcernPerson(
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
                LogUtils.e(it)
            })
        addDisposable(disposable, url)
    }
}
