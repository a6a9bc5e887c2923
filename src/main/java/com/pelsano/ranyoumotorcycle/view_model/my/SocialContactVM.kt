/*
 * Sends like, collect, comment and follow requests to the server through EasyHttp and returns the
 * results in two ways. Like, collect and follow results go to every callback in the two listener
 * lists. List and comment results go to mView through resultData, with a string key naming the
 * request that finished. Most requests show the progress dialog on subscribe and dismiss it when
 * the stream ends, and each subscription goes to addDisposable tagged with its endpoint path.
 * Because the companion object shares one instance, screens register listeners on the same object
 * and remove them with the paired remove methods.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.CollectActivityBean
import com.pelsano.ranyoumotorcycle.beans.CollectTraceBean
import com.pelsano.ranyoumotorcycle.beans.CommentBean
import com.pelsano.ranyoumotorcycle.beans.FollowAndFansBean
import com.pelsano.ranyoumotorcycle.beans.SocialBean
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.zhouyou.http.EasyHttp

open class SocialContactVM : BaseViewModel<IBaseView>() {
    /**
     * Listeners that findState and socialControl notify. The contains check in the add method
     * keeps each listener in the list at most once, so each response reaches a listener once.
     */
    private val mSociaStateCallbackList: ArrayList<returnSocialState> = ArrayList()

    /**
     * Listeners that findFollow notifies; this list is filled and emptied only through the add and
     * remove methods below.
     */
    private val mFollowStateCallbackList: ArrayList<returnFollowState> = ArrayList()

    fun addSociaStateCallbackList(callback: returnSocialState) {
        if (!mSociaStateCallbackList.contains(callback)) {
            mSociaStateCallbackList.add(callback)
        }
    }

    fun removeSociaStateCallbackList(callback: returnSocialState) {
        // Dismisses any progress dialog and clears the base class's dialog reference before
        // removing the listener; removeFollowStateCallbackList does the same.
        disMissProgress()
        customProgressDialog = null
        if (mSociaStateCallbackList.contains(callback)) {
            mSociaStateCallbackList.remove(callback)
        }
    }

    fun addFollowStateCallbackList(callback: returnFollowState) {
        if (!mFollowStateCallbackList.contains(callback)) {
            mFollowStateCallbackList.add(callback)
        }
    }

    fun removeFollowStateCallbackList(callback: returnFollowState) {
        disMissProgress()
        customProgressDialog = null
        if (mFollowStateCallbackList.contains(callback)) {
            mFollowStateCallbackList.remove(callback)
        }
    }


    /**
     * 查询点赞/收藏状态
     */
    open fun findState(sid: Long?, type: Int) {
        addDisposable(
            EasyHttp.post("socialData/findStatus")
                .params("aid", SpUtil.getUserId())
                .params("sid", sid.toString())
                .params("type", type.toString())
                .upJson().execute(SocialBean::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // Every listener gets all three flags from one response. Each flag is true
                    // only when its server field equals 1, so 0 or any other value reads as false.
                    // isSuccess is true and isControl keeps its default false, which marks a query
                    // result rather than a toggle.
                    for (itm in mSociaStateCallbackList) {
                        itm.likeState(it.isPraise == 1, sid, type, true)
                        itm.collectState(it.isCollect == 1, sid, type, true)
                        itm.commentState(it.isComment == 1, sid, type, true)
                    }
                    Unit
                }, SocialContactVMFindStateErrorSubscribe),
            "socialData/findStatus"
        )
    }

    /**
     * 查询关注粉丝数
     */
    fun followUser(callback: findCount) {
        // Unlike the other requests, this one shows no progress dialog. Both the result and any
        // error go to the given callback through the two subscriber objects, not to the listener
        // lists.
        addDisposable(
            EasyHttp.post("followUsers/queryFollowCount")
                .params("aid", SpUtil.getUserId())
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .upJson().execute(String::class.java)
                .subscribe(SocialContactVMFollowCountSubscribe(callback), SocialContactVMFollowCountErrorSubscribe(callback)),
            "followUsers/queryFollowCount"
        )
    }

    /**
     * 查询是否关注
     */
    open fun findFollow(followedAid: Long?) {
        addDisposable(
            EasyHttp.post("socialData/findFollow")
                .params("aid", SpUtil.getUserId())
                .params("followedAid", followedAid.toString())
                .upJson().execute(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // Follow state comes from the raw response text: any body containing "data"
                    // counts as followed. The same answer goes to every follow listener, together
                    // with the id that was queried.
                    val isFollow = it.contains("data")
                    for (itm in mFollowStateCallbackList) {
                        itm.followState(isFollow, followedAid)
                    }
                    Unit
                }, SocialContactVMFindFollowErrorSubscribe),
            "socialData/findFollow"
        )
    }


    /**
     * 关注用户
     */
    fun followUser(followedAid: Long?, isFollow: Boolean, callback: returnFollowState) {
        // This result goes only to the passed callback, through a subscriber that receives
        // isFollow and followedAid; the follow listener list is not used.
        addDisposable(
            EasyHttp.post("socialData/followUser")
                .params("aid", SpUtil.getUserId())
                .params("followedAid", followedAid.toString())
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .upJson().execute(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe(SocialContactVMFollowUserResultSubscribe(callback, isFollow, followedAid), SocialContactVMFollowUserErrorSubscribe),
            "socialData/followUser"
        )
    }

    /**
     * 点赞/收藏
     * isLikeOrCollect true:点击前已点赞/收藏，false:点击前未点赞/收藏
     */
    open fun socialControl(sid: Long?, type: Int, isLikeOrCollect: Boolean) {
        addDisposable(
            EasyHttp.post("socialData/socialControl")
                .params("aid", SpUtil.getUserId())
                .params("sid", sid.toString())
                .params("type", type.toString())
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .upJson().execute(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({ it ->
                    if (CommonUtil.returnHttpResult(it) == 0) {
                        // isLikeOrCollect is the state before the tap. When the result code is 0,
                        // collect types report the flipped state to all listeners with isSuccess
                        // and isControl both true. For example, an item that was collected (true)
                        // is reported as false.
                        if (type == Constants.SOCIAL_COLLECT_ACTIVITY || type == Constants.SOCIAL_COLLECT_TRACK || type == Constants.SOCIAL_COLLECT_DYNAMIC) {
                            for (itm in mSociaStateCallbackList) {
                                itm.collectState(!isLikeOrCollect, sid, type, true, true)
                            }
                        } else if (type == Constants.SOCIAL_LIKE_ACTIVITY || type == Constants.SOCIAL_LIKE_TRACK || type == Constants.SOCIAL_LIKE_DYNAMIC) {
                            for (itm in mSociaStateCallbackList) {
                                itm.likeState(!isLikeOrCollect, sid, type, true, true)
                            }
                        }

                    } else {
                        // Any non-zero result code reports the state from before the tap with
                        // isSuccess false. A type that is in neither the collect set nor the like
                        // set notifies no listener in either branch.
                        if (type == Constants.SOCIAL_COLLECT_ACTIVITY || type == Constants.SOCIAL_COLLECT_TRACK || type == Constants.SOCIAL_COLLECT_DYNAMIC) {
                            for (itm in mSociaStateCallbackList) {
                                itm.collectState(isLikeOrCollect, sid, type, false, true)
                                ToastUtils.show("收藏失败")
                            }
                        } else if (type == Constants.SOCIAL_LIKE_ACTIVITY || type == Constants.SOCIAL_LIKE_TRACK || type == Constants.SOCIAL_LIKE_DYNAMIC) {
                            for (itm in mSociaStateCallbackList) {
                                itm.likeState(isLikeOrCollect, sid, type, false, true)
                                ToastUtils.show("点赞失败")
                            }
                        }
                    }
                }, {
                    // When the request itself fails, like types go to likeState and every other
                    // type goes to collectState, not only the collect types. isControl keeps its
                    // default false here, unlike in the result branch above.
                    for (itm in mSociaStateCallbackList) {
                        if (type == Constants.SOCIAL_LIKE_ACTIVITY || type == Constants.SOCIAL_LIKE_TRACK || type == Constants.SOCIAL_LIKE_DYNAMIC) {
                            itm.likeState(isLikeOrCollect, sid, type, false)
                        } else {
                            itm.collectState(isLikeOrCollect, sid, type, false)
                        }
                    }
                    HTTPErrorCode.dealError(it)
                }),
            "socialData/socialControl"
        )
    }

    /**
     * 获取评论列表
     */
    fun getCommentReplyList(sid: Long, type: Int, pageNum: Int, replyCid: Long = 0) {
        // pageNum 1 gives the key "GET_COMMENT_FIRST_PAGE"; any other value, such as 2, gives
        // "GET_COMMENT_OTHER_PAGE".
        val resultType: String = if (pageNum == 1) "GET_COMMENT_FIRST_PAGE" else "GET_COMMENT_OTHER_PAGE"
        val request = EasyHttp.post("socialData/getCommentReplyList")
        // With the default 0, replyCid is left out of the request; any other value is sent as
        // text.
        if (replyCid != 0L) {
            request.params("replyCid", replyCid.toString())
        }
        request.params("aid", SpUtil.getUserId())
            .params("sid", sid.toString())
            .params("type", type.toString())
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.pageSize)
        addDisposable(
            request.upJson().execute(CommentBean::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.resultData(it, resultType)
                }, {
                    HTTPErrorCode.dealError(it)
                    mView?.showError()
                }),
            "socialData/getCommentReplyList"
        )
    }

    /**
     * 发表评论
     */
    fun comment(content: String, sid: Long, type: Int, replyCid: Long? = 0, replyAid: Long? = 0) {
        val request = EasyHttp.post("socialData/comment")
        // A reply id of 0, the default, is left out; any other value is added. replyAid is handled
        // the same way below.
        if (replyCid == null || replyCid != 0L) {
            request.params("replyCid", replyCid.toString())
        }
        if (replyAid == null || replyAid != 0L) {
            request.params("replyAid", replyAid.toString())
        }
        request.params("aid", SpUtil.getUserId())
            .params("sid", sid.toString())
            .params("type", type.toString())
            .params("content", content)
        addDisposable(
            request.upJson().execute(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // A zero result code tells the view through the "COMMENT" key; any other code
                    // only shows a toast, and the view is not told.
                    if (CommonUtil.returnHttpResult(it) == 0) {
                        mView?.resultData("comment success", "COMMENT")
                    } else {
                        ToastUtils.show("发送失败")
                    }
                }, SocialContactVMCommentErrorSubscribe),
            "socialData/comment"
        )
    }

    /**
     * 删除评论
     */
    fun delComment(id: Long, type: Int, sid: Long) {
        addDisposable(
            EasyHttp.post("socialData/delComment")
                .params("id", id.toString())
                .params("type", type.toString())
                .params("sid", sid.toString())
                .upJson().execute(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // Success uses the same message and "COMMENT" key as posting, so the view
                    // cannot tell a delete from a new comment by the key.
                    if (CommonUtil.returnHttpResult(it) == 0) {
                        mView?.resultData("comment success", "COMMENT")
                    } else {
                        ToastUtils.show("删除失败")
                    }
                }, SocialContactVMDelCommentErrorSubscribe),
            "socialData/delComment"
        )
    }

    /**
     * 查询关注列表与粉丝列表
     */
    fun queryFollowPage(type: Int?, pageNum: Int) {
        val request = EasyHttp.post("followUsers/queryFollowPage")
        // Type 0 sends the current user as aid; any other value, null included, sends the user as
        // followedAid. The result key is the type as text, for example "0", "1" or "null".
        if (type == 0) {
            request.params("aid", SpUtil.getUserId())
        } else {
            request.params("followedAid", SpUtil.getUserId())
        }
        addDisposable(
            request.params("pageNum", pageNum.toString())
                .params("pageSize", Constants.pageSize)
                .params("vehicleType", Constants.VEHICLE_TYPE)
                .upJson().execute(FollowAndFansBean::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.resultData(it, type.toString())
                }, {
                    HTTPErrorCode.dealError(it)
                    mView?.showError()
                }),
            "followUsers/queryFollowPage"
        )
    }

    /**
     * 查询收藏活动/轨迹
     */
    fun getTraceCollectionList(type: Int?, pageNum: Int) {
        // upJson is applied once before the branch, so both branches send the same parameters and
        // differ only in the bean the response is parsed into.
        val request = EasyHttp.post("traceManage/getTraceCollectionList")
            .params("aid", SpUtil.getUserId())
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .params("type", type.toString())
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.pageSize).upJson()

        // Type 1 parses into CollectTraceBean; every other value, null included, parses into
        // CollectActivityBean. Both branches report with the type as text as the key.
        if (type != 1) {
            addDisposable(
                request.execute(CollectActivityBean::class.java)
                    .doOnSubscribe { showCustomProgressDialog() }
                    .doFinally { disMissProgress() }
                    .subscribe({
                        mView?.resultData(it, type.toString())
                    }, {
                        HTTPErrorCode.dealError(it)
                        mView?.showError()
                    }),
                "traceManage/getTraceCollectionList"
            )
        } else {
            addDisposable(
                request.execute(CollectTraceBean::class.java)
                    .doOnSubscribe { showCustomProgressDialog() }
                    .doFinally { disMissProgress() }
                    .subscribe({
                        mView?.resultData(it, type.toString())
                    }, {
                        HTTPErrorCode.dealError(it)
                        mView?.showError()
                    }),
                "traceManage/getTraceCollectionList"
            )
        }
    }

    /**
     * isControl defaults to false. findState relies on that default, while the result branch of
     * socialControl passes true to mark a toggle result.
     */
    interface returnSocialState {
        fun collectState(isCollect: Boolean, id: Long?, type: Int, isSuccess: Boolean, isControl: Boolean = false)
        fun likeState(isLike: Boolean, id: Long?, type: Int, isSuccess: Boolean, isControl: Boolean = false)
        fun commentState(isComment: Boolean, id: Long?, type: Int, isSuccess: Boolean, isControl: Boolean = false)
    }

    interface returnFollowState {
        fun followState(isFollow: Boolean, id: Long?)
    }

    interface findCount {
        fun socialCount(collectCount: Int, followCount: Int, fansCount: Int)
    }

    companion object {
        /**
         * instance always returns this one object, so its listener lists and progress dialog state
         * are shared by every caller that uses it.
         */
        private val mSocialContactVM = SocialContactVM()
        val instance: SocialContactVM
            get() = mSocialContactVM
    }
}
