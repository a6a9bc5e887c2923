/*
 * Serves the post feed of an interest circle and the actions on each post: paging the feed, liking
 * or unliking, refreshing comment counts and adding a comment. Each method sends one EasyHttp
 * request and forwards the parsed result to the ICircleDynamicView through mView?. Errors go to
 * HTTPErrorCode.dealError, and each subscription is registered with addDisposable, keyed by its
 * endpoint path. The post-level methods take the post's list index and hand it back unchanged, so
 * the view can update the right row.
 */
package com.pelsano.ranyoumotorcycle.view_model.community.circle

import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.community.CommentSimple
import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.contracview.community.ICircleDynamicView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

import java.util.ArrayList

class CircleDynamicVM : BaseViewModel<ICircleDynamicView>() {
    fun getCircleDynamic(circleId: String, type: String, pageNum: Int) {
        EasyHttp.post("bbs-center/interestCircle/getInterestCircleSocialDynamicPage")
            .params("id", circleId)
            .params("type", type)
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .upJson()
            .execute<ComPageResultBean<DynamicSimple>>(GetCircleDynamicTypeToken().type)
            .doFinally {
                // Both the load-more and refresh indicators are stopped on success, error or
                // disposal, whichever one started the call.
                mView?.finishLoadMore()
                mView?.finishRefresh()
            }
            .subscribe({
                // A missing list is replaced with an empty one, so the view gets an empty page
                // rather than null and the !! below cannot fail.
                if (it.list == null) it.list = ArrayList()
                mView?.getCircleDynamicSuccess(it.list!!)
            }, {
                HTTPErrorCode.dealError(it)
            }).also {
                addDisposable(it, "bbs-center/interestCircle/getInterestCircleSocialDynamicPage")
            }
    }

    fun likeDynamic(index: Int, dynamicId: String, isLike: Boolean) {
        // isLike true inserts a praise and false deletes it; the chosen URL is also the disposable
        // key, so the two actions are keyed separately.
        val url = if (isLike) {
            "bbs-center/praise/insert"
        } else "bbs-center/praise/delete"
        EasyHttp.get(url)
            .params("id", dynamicId)
            .params("type", "1")
            .execute<Int>(LikeDynamicTypeToken().type)
            .subscribe({
                // The returned Int is not used; the view learns the new like state from the isLike
                // argument.
                mView?.likeDynamicSuccess(index, isLike)
            }, {
                HTTPErrorCode.dealError(it)
            })
            .also {
                addDisposable(it, url)
            }
    }

    fun refreshDynamicCommentCount(dynamicIndex: Int, dynamicId: String) {
        EasyHttp.get("bbs-center/dynamicTrackManage/findQuantityById")
            .params("id", dynamicId)
            .execute(DynamicCommentCount::class.java)
            .subscribe({
                mView?.refreshDynamicCommentSuccess(dynamicIndex, it)
            }, {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)

            })
            .also { addDisposable(it, "bbs-center/dynamicTrackManage/findQuantityById") }
    }

    fun replyDynamic(index: Int, content: String, dynamicId: String, dynamicType: String) {
        EasyHttp.post("bbs-center/socialComment/addSocialComment")
            .params("aid", MMKVDataUtils.getUserId())
            .params("sid", dynamicId)
            .params("type", dynamicType)
            .params("content", content)
            .upJson()
            .execute(SocialComment::class.java)
            .subscribe({
                // A reply counts as posted only when the response carries accountInfo; the
                // commenter shown in the list is built from those returned fields.
                if (it?.accountInfo != null) {
                    ToastUtils.showShort( "评论成功")
                    val person = ConcernPerson(
                        id = it.accountInfo!!.id,
                        nickName = it.accountInfo!!.nickName,
                        avatar = it.accountInfo!!.avatar,
                        focusType = it.accountInfo!!.focusType
                    )
                    mView?.replyDynamicSuccess(index, CommentSimple(it.content, it.id, person))
                } else {
                    ToastUtils.showShort("评论失败")
                }
            }, {
                HTTPErrorCode.dealError(it)
                LogUtils.e(it)
            })
            .also {
                addDisposable(it, "bbs-center/socialComment/addSocialComment")
            }
    }
}
