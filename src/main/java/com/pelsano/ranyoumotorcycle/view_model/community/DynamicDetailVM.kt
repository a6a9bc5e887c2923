/*
 * A view model for a community post ("dynamic") detail screen. It sends EasyHttp requests for the
 * post, follow and like toggles, first- and second-level comments, track points and route books.
 * It also loads an article's HTML either from a local cache file or from OSS. Each network method
 * builds an RxJava chain, subscribes, and registers the Disposable through addDisposable keyed by
 * the endpoint path. Results go back through null-safe mView callbacks, so a detached view simply
 * drops them. Most failures go to HTTPErrorCode.dealError, and where a progress dialog is opened
 * in doOnSubscribe, doFinally closes it on both success and error.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import android.content.Context
import com.brinonex.utillibrary.util.FileIOUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail
import com.pelsano.ranyoumotorcycle.beans.community.ResultCommentListBody
import com.pelsano.ranyoumotorcycle.beans.community.RouteBook
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.beans.community.TrackGpsPoint
import com.pelsano.ranyoumotorcycle.contracview.community.IDynamicDetailView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.zhouyou.http.EasyHttp
import java.io.File

class DynamicDetailVM : BaseViewModel<IDynamicDetailView>() {
    /**
     * 点击动态 查看资讯详情
     */
    fun getDynamic(dynamicId: String) {
        val disposable = EasyHttp.get("bbs-center/dynamicTrackManage/findById")
                .params("id", dynamicId)
                .execute(DynamicDetail::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally { disMissProgress() }
                .subscribe({
                    // On success, posts the "dynamic_detail_enter" event with the post id before
                    // handing the parsed DynamicDetail to the view.
                    GsManagerUtils.postEvent("dynamic_detail_enter", "dynamic", dynamicId)

                    mView?.getDynamicSuccess(it)
                }, {
                    HTTPErrorCode.dealError(it)

                    // Runs after the shared error handler, so the view can leave its loading state
                    // when the post cannot be fetched.
                    mView?.getDynamicFailure()

                    LogUtils.d("报错：$it")
                })
        addDisposable(disposable, "bbs-center/dynamicTrackManage/findById")
    }

    /**
     * 关注
     */
    fun follow(followedAid: String, isFollow: Boolean) {
        // One flag picks both the endpoint and the meaning: true inserts a follow and false
        // deletes it, each with the same "id" parameter.
        val url = if (isFollow) "user-center/followUser/insert" else "user-center/followUser/delete"
        val disposable = EasyHttp.get(url)
                .params("id", followedAid)
                .execute<Int>(DynamicDetailVMFollowResultTypeToken().type)
                .subscribe({
                    // The Int body is ignored, and the view gets back the flag it sent so it can
                    // switch the follow button to the requested state.
                    mView?.followSuccess(isFollow)
                }, {
                    // The toast text follows the direction of the failed request, and the view
                    // gets no failure callback here.
                    ToastUtils.show(if (isFollow) "关注失败" else "取消关注失败")

                    HTTPErrorCode.dealError(it)

                    LogUtils.d("关注报错：${it.message}")
                })
        addDisposable(disposable, url)
    }

    /**
     * 点赞动态
     */
    fun likeDynamic(dynamicId: String, isLike: Boolean) {
        // Like and unlike share this pattern: the flag picks insert or delete, and "type" is fixed
        // at "1" for posts.
        val url = if (isLike) "bbs-center/praise/insert" else "bbs-center/praise/delete"
        val disposable = EasyHttp.get(url)
                .params("id", dynamicId)
                .params("type", "1")
                .execute<Int>(DynamicDetailVMLikeResultTypeToken().type)
                .subscribe({
                    GsManagerUtils.postEvent("dynamic_detail_praise", "dynamic", dynamicId)

                    mView?.likeDynamicSuccess(isLike)
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, url)
    }

    /**
     * 点赞评论
     */
    fun likeComment(index: Int, commentId: String, commentAid: String, isLike: Boolean) {
        // The like state is sent as the string "true" or "false" in a JSON body, and the raw
        // String response is parsed for its result code.
        val disposable = EasyHttp.post("bbs-center/socialComment/addSocialCommentPraise")
                .params("commentId", commentId)
                .params("commentAid", commentAid)
                .params("type", isLike.toString())
                .upJson()
                .execute(String::class.java)
                .subscribe({
                    // A response that arrives but whose code is not 200 shows a toast without
                    // telling the view, so the row keeps its old like state.
                    if (CommonUtil.returnHttpResult(it) == 200) {
                        mView?.likeCommentSuccess(index)
                    } else {
                        ToastUtils.show("点赞失败")
                    }
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "bbs-center/socialComment/addSocialCommentPraise")
    }

    /**
     * 点赞二级评论
     */
    fun likeSecondComment(index: Int, secondIndex: Int, commentId: String, commentAid: String, isLike: Boolean) {
        // Same endpoint and body as likeComment; only the callback differs, carrying both the
        // first-level index and the index within its replies.
        val disposable = EasyHttp.post("bbs-center/socialComment/addSocialCommentPraise")
                .params("commentId", commentId)
                .params("commentAid", commentAid)
                .params("type", isLike.toString())
                .upJson()
                .execute(String::class.java)
                .subscribe({
                    if (CommonUtil.returnHttpResult(it) == 200) {
                        mView?.likeSecondCommentSuccess(index, secondIndex)
                    } else {
                        ToastUtils.show("点赞失败")
                    }
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "bbs-center/socialComment/addSocialCommentPraise")
    }

    /**
     * 上传评论
     */
    fun commentDynamic(dynamicId: String, dynamicType: Int, firstCommentIndex: Int, content: String) {
        // The post type maps 0 to "3" and every other value to "1", so dynamicType 2 sends "1",
        // and the author is the locally stored user id.
        val disposable = EasyHttp.post("bbs-center/socialComment/addSocialComment")
                .params("aid", MMKVDataUtils.getUserId())
                .params("sid", dynamicId)
                .params("type", if (dynamicType == 0) "3" else "1")
                .params("content", content)
                .upJson()
                .execute(SocialComment::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally { disMissProgress() }
                .subscribe({
                    if (it != null) {
                        GsManagerUtils.postEvent("dynamic_detail_comment", "dynamic", dynamicId)

                        // Copies the nested account id into aid before the view receives the
                        // comment; if accountInfo is null, aid becomes null.
                        it.aid = it.accountInfo?.id

                        mView?.commentDynamicSuccess(firstCommentIndex, it)
                    } else {
                        ToastUtils.show("发送失败")
                    }
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "bbs-center/socialComment/addSocialComment")
    }

    /**
     * 评论评论
     */
    fun commentComment(dynamicId: String, dynamicType: Int, firstCommentIndex: Int, commentId: String, commentAid: String, content: String) {
        // Same endpoint as commentDynamic, with replyCid and replyAid naming the comment and
        // author being answered; this call shows no progress dialog.
        val disposable = EasyHttp.post("bbs-center/socialComment/addSocialComment")
                .params("aid", MMKVDataUtils.getUserId())
                .params("sid", dynamicId)
                .params("type", if (dynamicType == 0) "3" else "1")
                .params("replyCid", commentId)
                .params("replyAid", commentAid)
                .params("content", content)
                .upJson()
                .execute(SocialComment::class.java)
                .subscribe({
                    LogUtils.d("新增评论的用户id:${it.aid}   ${it.accountInfo?.id}")

                    if (it != null) {
                        it.aid = it.accountInfo?.id

                        mView?.commentCommentSuccess(firstCommentIndex, it)
                    } else {
                        ToastUtils.show("发送失败")
                    }
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "bbs-center/socialComment/addSocialComment")
    }

    /**
     * 获取评论列表
     */
    fun getCommentList(dynamicId: String, dynamicType: Int, pageNum: Int, addIds: MutableList<String>, jumpExcludeId: String) {
        // Pages first-level comments; jumpExcludeId is always sent, even when the caller passes an
        // empty string.
        val request = EasyHttp.post("bbs-center/socialComment/findSocialCommentFirst")
                .params("pageNum", pageNum.toString())
                .params("pageSize", Constants.Comment_PageSize)
                .params("sid", dynamicId)
                .params("type", if (dynamicType == 0) "3" else "1")
                .params("jumpExcludeId", jumpExcludeId)
        // Ids already shown are sent only when present, serialized as a JSON array string such as
        // ["a","b"].
        if (addIds.isNotEmpty()) {
            request.params("firstCommentExcludeIds", GsonUtils.toJson(addIds))
        }
        val disposable = request
                .upJson()
                .execute(ResultCommentListBody::class.java)
                .doFinally {
                    // Load-more is finished in doFinally, so the list's loading footer stops on
                    // both success and error.
                    mView?.finishLoadMore()
                }
                .subscribe({
                    // hasMoreSecond is true only when exactly two replies came back; a null list,
                    // one reply or three replies all give false.
                    it.listPage?.commentList?.forEach { comment ->
                        comment.hasMoreSecond = comment.childComment?.size == 2
                    }

                    mView?.getCommentListSuccess(it)
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "bbs-center/socialComment/findSocialCommentFirst")
    }

    /**
     * 根据 id 获取评论，命中的评论或其二级评论高亮
     */
    fun getCommentById(commentId: String) {
        val disposable = EasyHttp.get("bbs-center/socialComment/findSocialCommentById")
                .params("id", commentId)
                .execute(SocialComment::class.java)
                .subscribe({
                    // If the fetched comment itself has the id, only it is highlighted; otherwise
                    // any child with that id is marked, and if none matches nothing is
                    // highlighted.
                    val firstCommentLeading = it.id == commentId
                    if (firstCommentLeading) {
                        it.isHighLight = true
                    } else {
                        it.childComment?.forEach { comment ->
                            if (comment.id == commentId) {
                                comment.isHighLight = true
                            }
                        }
                    }

                    // Uses the same two-reply rule as getCommentList, so a comment opened by id
                    // gets a consistent "more replies" state.
                    it.hasMoreSecond = it.childComment?.size == 2

                    mView?.getCommentByIdSuccess(it)
                }, {
                    LogUtils.d("获取指定评论报错：${it.message}")

                    HTTPErrorCode.dealError(it, false, false)
                })
        addDisposable(disposable, "bbs-center/socialComment/findSocialCommentById")
    }

    /**
     * 根据一级评论id查询对应二级评论
     */
    fun getSecondCommentList(dynamicId: String, dynamicType: Int, firstCommentIndex: Int, commentId: String, pageNum: Int, excludeIds: String?) {
        // Pages the replies under one top-level comment, picked by topCommentCid, using the
        // second-level page size.
        val request = EasyHttp.post("bbs-center/socialComment/findSocialCommentSecond")
                .params("pageNum", pageNum.toString())
                .params("pageSize", Constants.Comment_Second_PageSize)
                .params("sid", dynamicId)
                .params("type", if (dynamicType == 0) "3" else "1")
                .params("topCommentCid", commentId)
        // excludeIds is passed through as the caller's string, and it is left out when null, empty
        // or whitespace.
        if (!excludeIds.isNullOrBlank()) {
            request.params("excludeIds", excludeIds)
        }
        val disposable = request
                .upJson()
                .execute(ResultCommentListBody::class.java)
                .subscribe({
                    // If listPage or its commentList is null, the view is not called at all.
                    it.listPage?.commentList?.let { list ->
                        mView?.getSecondCommentListSuccess(firstCommentIndex, list)
                    }
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "bbs-center/socialComment/findSocialCommentSecond")
    }

    /**
     * 删除评论
     */
    fun deleteComment(commentId: String, firstCommentIndex: Int, secondIndex: Int = -1) {
        // The response body is read as Any and ignored, and success is judged only by the request
        // not failing.
        val disposable = EasyHttp.get("bbs-center/socialComment/delete")
                .params("id", commentId)
                .execute(Any::class.java)
                .subscribe({
                    // A negative secondIndex, the default -1, means a first-level delete:
                    // deleteComment(id, 3) reports index 3, while deleteComment(id, 3, 0) reports
                    // the first reply under comment 3.
                    if (secondIndex >= 0) {
                        mView?.deleteSecondCommentSuccess(firstCommentIndex, secondIndex)
                    } else {
                        mView?.deleteFirstCommentSuccess(firstCommentIndex)
                    }
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "bbs-center/socialComment/delete")
    }

    /**
     * 获取轨迹列表
     */
    fun getTrackPointList(id: String) {
        // Fetches the point list for a track id as JSON and shows the progress dialog during the
        // request.
        val disposable = EasyHttp.post("bbs-center/historyTrack/detail/list")
                .params("id", id)
                .upJson()
                .execute<List<TrackGpsPoint>>(DynamicDetailVMTrackPointListTypeToken().type)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally {
                    disMissProgress()
                }
                .subscribe({
                    // A null list ends the call without telling the view, while the dialog still
                    // closes in doFinally.
                    if (it != null) {
                        mView?.getTrackPointsSuccess(it)
                    }
                }, {
                    LogUtils.d("轨迹报错：${it.message}")

                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "bbs-center/historyTrack/detail/list")
    }

    /**
     * oss 获取动态详情
     */
    fun getArticleH5(context: Context, ossUtils: OssUtils, fileUrl: String): Unit {
        // An empty URL returns at once, and the view receives no result at all.
        if (fileUrl.isEmpty()) return

        // The cache file is named after fileUrl's file name without its extension plus ".txt", so
        // ".../a/b.html" maps to "<web cache dir>/b.txt".
        val cachePath = FileUtils.getWebCacheDir(context) + File.separator + FileUtils.getFileNameNoExtension(fileUrl) + ".txt"
        if (FileUtils.isFileExists(cachePath)) {
            val h5 = FileIOUtils.readFile2String(cachePath)
            // An existing but empty cache file is deleted and downloaded again, and the return
            // stops an empty string from reaching the view.
            if (h5.isNullOrEmpty()) {
                // 缓存为空时删除并重新从 oss 下载
                FileUtils.delete(cachePath)
                getMotorDescriptionH5FromOss(ossUtils, fileUrl, cachePath)
                return
            }
            // A non-empty cache hit is delivered at once, with no network call.
            mView?.getArticleH5Result(h5)
        } else {
            getMotorDescriptionH5FromOss(ossUtils, fileUrl, cachePath)
        }
    }

    private fun getMotorDescriptionH5FromOss(ossUtils: OssUtils, fileUrl: String, cachePath: String) {
        // The callback receives a success flag; on success the freshly written cache file is read
        // back, so later calls hit the cache.
        ossUtils.downGoodsDescriptionFile(fileUrl, cachePath) {
            if (it) {
                val h5 = FileIOUtils.readFile2String(cachePath)
                LogUtils.d("从网络获取商品H5描述：$h5")
                mView?.getArticleH5Result(h5)
            } else {
                LogUtils.d("从网络获取商品H5描述错误")
                // On download failure the view still gets a result, an empty string, which it must
                // treat as "no content".
                mView?.getArticleH5Result("")
            }
        }
    }

    /**
     * 获取线路
     */
    fun getRouteBook(roadBookId: String, type: Int) {
        // Fetches the GPS route for a road book with the progress dialog shown.
        val disposable = EasyHttp.get("bbs-center/roadbook/getGps")
                .params("roadBookId", roadBookId)
                .execute(RouteBook::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // The caller's type value is passed back unchanged, so the view can tell which
                    // request this result answers.
                    mView?.getRouteBookSuccess(it, type)
                }, {
                    HTTPErrorCode.dealError(it)

                    LogUtils.d("报错：$it")
                })
        addDisposable(disposable, "bbs-center/roadbook/getGps")
    }
}
