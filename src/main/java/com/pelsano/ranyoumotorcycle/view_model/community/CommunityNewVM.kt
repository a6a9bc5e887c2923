/*
 * Drives the newest-posts community feed for an ICommunityNewView: paged loading, likes, comments
 * and comment-count refresh. Each request is built with EasyHttp. Successes go to mView when it is
 * set, and errors go to HTTPErrorCode.dealError. Each subscription is registered with
 * addDisposable under its endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.ResultDynamicListBody
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityNewView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp
import io.reactivex.functions.Consumer

class CommunityNewVM : BaseViewModel<ICommunityNewView>() {

    fun getDynamicList(pageNum: Int, pagingId: String?) {
        // Posts category "2" with a page number and pagingId as a JSON body; a null or blank
        // pagingId is sent as an empty string.
        val iObservable = EasyHttp.post("bbs-center/dynamicTrackManage/getDynamicTrackRecentListV1")
            .params("pageNum", pageNum.toString())
            .params("category", "2")
            .params("pageSize", Constants.Dynamic_PageSize)
            .params(
                "pagingId",
                if (pagingId.isNullOrBlank()) "" else pagingId
            )
            .upJson().execute(ResultDynamicListBody::class.java)
        val disposable =
            iObservable.doOnSubscribe {
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
            }.subscribe(Consumer {
                mView?.finishLoadMore()
                mView?.finishRefresh()
                mView?.getDynamicListSuccess(it)
            }, Consumer { throwable ->
                mView?.finishLoadMore()
                mView?.finishRefresh()
                HTTPErrorCode.dealError(throwable)
            })
        addDisposable(disposable, "bbs-center/dynamicTrackManage/getDynamicTrackRecentListV1")
    }

    /**
     * Here isLike is the target state: true calls praise/insert and false calls praise/delete, and
     * the view is told that same value. The type sent is always "1".
     */
    fun likeDynamic(index: Int, dynamicId: String, isLike: Boolean) {
        val api = if (isLike) {
            "bbs-center/praise/insert"
        } else "bbs-center/praise/delete"
        val iObservable = EasyHttp.get(api).params("id", dynamicId).params("type", "1")
            .execute<Int>(object : com.google.gson.reflect.TypeToken<Int>() {
            }.type)
        val disposable =
            iObservable.subscribe(Consumer<Int?> {
                mView?.likeDynamicSuccess(index, isLike)
            }, Consumer { throwable ->
                HTTPErrorCode.dealError(throwable)
            })
        addDisposable(disposable, api)
    }


    /**
     * Posts the comment as the stored user. On success it builds a CommentSimple from the returned
     * content, id and author so the view can add it to the item at index.
     */
    fun replyDynamic(index: Int, content: String, dynamicId: String, dynamicType: String) {
        val iObservable = EasyHttp.post("bbs-center/socialComment/addSocialComment")
            .params("aid", MMKVDataUtils.getUserId())
            .params("sid", dynamicId).params("type", dynamicType)
            .params("content", content).upJson().execute(SocialComment::class.java)
        val disposable =
            iObservable.subscribe(Consumer<SocialComment?> {
                // A response without accountInfo is dropped silently, with no view callback and no
                // toast.
                if (it?.accountInfo != null) {
                    val concernPerson =
                        ConcernPerson(
                            it.accountInfo!!.id,
                            it.accountInfo!!.nickName,
                            it.accountInfo!!.avatar,
                            it.accountInfo!!.focusType
                        )
                    mView?.replyDynamicSuccess(
                        index, CommentSimple(
                            it.content,
                            it.id, concernPerson
                        )
                    )
                }
            }, Consumer { throwable ->
                HTTPErrorCode.dealError(throwable)
            })
        addDisposable(disposable, "bbs-center/socialComment/addSocialComment")
    }

    /**
     * Fetches the counts for one dynamic; dynamicIndex only travels back to the view to mark the
     * row.
     */
    fun refreshDynamicCommentCount(dynamicIndex: Int, dynamicId: String) {
        val iObservable = EasyHttp.get("bbs-center/dynamicTrackManage/findQuantityById").params("id", dynamicId)
            .execute(DynamicCommentCount::class.java)
        val disposable = iObservable.subscribe(Consumer {
            mView?.refreshDynamicCommentSuccess(dynamicIndex, it)
        }, Consumer { throwable ->
            LogUtils.d(throwable)
            HTTPErrorCode.dealError(throwable)
        })
        addDisposable(disposable, "bbs-center/dynamicTrackManage/findQuantityById")
    }
}
