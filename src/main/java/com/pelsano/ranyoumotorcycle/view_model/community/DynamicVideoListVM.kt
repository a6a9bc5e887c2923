/*
 * A view model for a community video feed that issues HTTP calls through EasyHttp and reports
 * their outcomes to the attached view (mView) through IDynamicVideoListView callbacks. Each action
 * method builds one request, picks an insert or delete endpoint from its boolean flag where it
 * toggles something, and echoes the caller's list index back so the view can update that one item.
 * Most subscriptions are handed to addDisposable keyed by their URL. Refreshing a comment count
 * runs on a one-second Timer delay rather than at once.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.DynamicDetail
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.contracview.community.IDynamicVideoListView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.widget.dialog.ShareDialog
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest
import java.util.Timer
import java.util.TimerTask

class DynamicVideoListVM : BaseViewModel<IDynamicVideoListView>() {

    /**
     * 获取动态视频列表
     *
     * param id 标签 ID
     * param channelCode 频道编码
     * param cityName 城市名，非空时作为 address 上传
     * param type 动态类型，默认 0
     */
    fun getDynamicVideoList(id: String, channelCode: String, cityName: String, type: String = "0") {
        val baseRequest = EasyHttp.post("bbs-center/communityModule/getCommunityVideoListByCode")
            .params("id", id).params("code", channelCode).params("type", type)
        // The address parameter is added only for a non-empty city name, so an empty cityName
        // sends the request with only id, code and type.
        if (cityName.isNotEmpty()) {
            baseRequest.params("address", cityName)
        }

        baseRequest.upJson<PostRequest?>()?.execute<List<DynamicDetail>>(object :
            TypeToken<List<DynamicDetail>?>() {}.type)?.subscribe(
            {
                // Each item gets the current time plus its position: with a clock of 1000 ms and
                // three items, the values are 1000, 1001 and 1002. This keeps the values within
                // one batch distinct and rising in list order.
                it.forEachIndexed { index, dynamicDetail ->
                    dynamicDetail.requestMills = TimeUtils.getNowMills() + index
                }
                mView?.getDynamicVideoListResult(it)
            },
            {
                // The failure path still calls the result callback with an empty list, so the view
                // gets getDynamicVideoListResult on both success and error.
                mView?.getDynamicVideoListResult(arrayListOf())
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            }
        )?.let { addDisposable(it, "bbs-center/communityModule/getCommunityVideoListByCode") }
    }

    /**
     * 关注/取关操作
     *
     * param dynamicIndex 动态列表角标
     * param followedAid 被关注的用户 ID
     * param isFollow true：关注 false：取关
     */
    fun follow(dynamicIndex: Int, followedAid: String, isFollow: Boolean) {
        // The same id parameter goes to either endpoint, and isFollow alone picks insert or
        // delete.
        val postUrl = if (isFollow) "user-center/followUser/insert" else "user-center/followUser/delete"
        EasyHttp.get(postUrl).params("id", followedAid).execute<Int>(object : TypeToken<Int?>() {}.type)
            .subscribe({
                // Both the index and the flag are passed back so the view can tell which item
                // changed and whether it is now followed or unfollowed.
                mView?.followSuccess(dynamicIndex, isFollow)
            }, {
                // The toast text is chosen by the same flag as the endpoint, so it names the
                // action that failed.
                ToastUtils.show(if (isFollow) "关注失败" else "取消关注失败")
                HTTPErrorCode.dealError(it)
                LogUtils.d("关注报错：" + it.message)
            }).let { addDisposable(it, postUrl) }

    }

    /**
     * 点赞动态
     *
     * param dynamicIndex 动态角标
     * param dynamicId 动态 ID
     * param isLike true:点赞 false:取消点赞
     */
    fun likeDynamic(dynamicIndex: Int, dynamicId: String, isLike: Boolean) {
        val postUrl = if (isLike) "bbs-center/praise/insert" else "bbs-center/praise/delete"
        // The type parameter is fixed at "1" for both liking and unliking.
        EasyHttp.get(postUrl).params("id", dynamicId).params("type", "1")
            .execute<Int>(object : TypeToken<Int?>() {}.type)
            .subscribe({
                mView?.likeDynamicSuccess(dynamicIndex, isLike)
            }, {
                // On failure the view gets no callback, so the like state it shows stays as it
                // was.
                HTTPErrorCode.dealError(it)
            }).let { addDisposable(it, postUrl) }
    }

    /**
     * 回复动态
     *
     * param dynamicId 动态 ID
     * param dynamicType 动态类型
     * param content 回复内容
     * param dynamicIndex 动态列表角标
     * */
    fun commentDynamic(dynamicId: String, dynamicType: String, content: String, dynamicIndex: Int) {
        // The author id comes from MMKVDataUtils.getUserId(). The progress dialog shows on
        // subscribe, and doFinally hides it after success, error or disposal.
        EasyHttp.post("bbs-center/socialComment/addSocialComment").params("aid", MMKVDataUtils.getUserId())
            .params("sid", dynamicId)
            .params("type", dynamicType)
            .params("content", content)
            .upJson<PostRequest?>()?.execute(SocialComment::class.java)
            ?.doOnSubscribe { showCustomProgressDialog() }?.doFinally { disMissProgress() }
            ?.subscribe({
                // A null body counts as a failed send, and the view is not told about a reply.
                if (it != null) {
                    mView?.replyDynamicSuccess(dynamicIndex)
                } else {
                    ToastUtils.show("发送失败")
                }
            }, {
                HTTPErrorCode.dealError(it)
            })?.let { addDisposable(it, "bbs-center/socialComment/addSocialComment") }

    }

    /**
     * 刷新动态评论数量
     *
     * param dynamicId 动态 ID
     */
    fun refreshDynamicCommentCount(dynamicIndex: Int, dynamicId: String) {
        // 延迟 1 秒后再查询评论数量
        Timer().schedule(object : TimerTask() {
            // Runs on the Timer's own thread 1000 ms after scheduling. A new Timer is created for
            // each call.
            override fun run() {
                EasyHttp.get("bbs-center/dynamicTrackManage/findQuantityById").params("id", dynamicId)
                    .execute<DynamicCommentCount>(DynamicCommentCount::class.java)
                    .subscribe({
                        mView?.refreshCommentCountSuccess(dynamicIndex, it)
                    }, {
                        LogUtils.d(it)
                        HTTPErrorCode.dealError(it)
                    }).let { addDisposable(it, "bbs-center/dynamicTrackManage/findQuantityById") }
            }

        }, 1000)
    }

    /**
     * 上报分享
     *
     * param id 分享对象 ID
     * param shareType 分享类型，为好友分享时 place 传 1，否则传 5
     */
    fun share(id: String, shareType: String) {
        // Example: a shareType equal to ShareDialog.share_Friend sends place "1", and any other
        // value sends "5".
        val place = if (shareType == ShareDialog.share_Friend) "1" else "5"
        // The response is read as Any and the success handler is empty, so only errors have an
        // effect.
        EasyHttp.post("bbs-center/share/insert").params("amId", id).params("place", place).params("type", "0")
            .upJson<PostRequest?>()?.execute(Any::class.java)?.subscribe({

            }, {

                HTTPErrorCode.dealError(it)
            })?.let { addDisposable(it, "bbs-center/share/insert") }

    }

    /**
     * 收藏/取消收藏 操作
     *
     * param ：dynamicIndex adapter角标
     * param dynamicId 动态 ID
     * param isCollect true 为收藏  false 为取消收藏
     */
    fun collect(dynamicIndex: Int, dynamicId: String, isCollect: Boolean) {
        val postUrl = if (isCollect) "bbs-center/collect/insert" else "bbs-center/collect/delete"
        // The type parameter is fixed at "1", as in likeDynamic.
        EasyHttp.get(postUrl).params("id", dynamicId).params("type", "1")
            .execute<Int>(object : TypeToken<Int?>() {}.type)?.subscribe(
                {
                    // The dynamicId is returned along with the index so the view can match the
                    // item it updates.
                    mView?.collectDynamicSuccess(dynamicIndex, dynamicId, isCollect)
                },
                {
                    LogUtils.d("收藏动态失败：" + it.message)
                    HTTPErrorCode.dealError(it)
                }
            )
    }

}
