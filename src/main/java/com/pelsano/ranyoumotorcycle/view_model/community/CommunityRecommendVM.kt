/*
 * Fetches data for the community recommend screen (banner, KingKong list and paged feed) and sends
 * like, comment and comment-count requests through EasyHttp, each as an Rx subscription.
 * Successful results go to the attached view through mView callbacks, and failures go to
 * HTTPErrorCode.dealError. Each subscription is handed to addDisposable, keyed by its endpoint
 * path. The view model keeps no state between calls: the caller supplies the page number, row
 * index and current like state, and the row index is passed back so the view can update that row.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.community.CommunityBannerBean
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.KingKong
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityRecommendView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp

/**
 * 社区推荐
 */
class CommunityRecommendVM : BaseViewModel<ICommunityRecommendView>() {

    /**
     * Sends the channel code as "code" and passes the decoded banner list straight to the view.
     */
    fun getBanner(channelCode:String) {
        val disposable = EasyHttp.get("bbs-center/socialBannerCarousel/getSocialBannerList")
            .params("code", channelCode)
            .execute<List<CommunityBannerBean>>(object : TypeToken<List<CommunityBannerBean>>() {}.type)
            .subscribe({
                mView?.getBannerSuccess(it)
            }, {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "bbs-center/socialBannerCarousel/getSocialBannerList")
    }

    /**
     * The type is always "0" and the vehicle type comes from Constants, so only the channel code
     * varies between calls.
     */
    fun getKingKong(channelCode:String) {
        val disposable = EasyHttp.get("bbs-center/socialBasicConfiguration/vajraDistricCommunitytListV1")
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .params("type", "0")
            .params("code", channelCode)
            .execute<List<KingKong>>(object : TypeToken<List<KingKong>>() {}.type)
            .subscribe({
                mView?.getKingKongSuccess(it)
            }, {
                HTTPErrorCode.dealError(it)
                LogUtils.e(it.message)
            })
        addDisposable(disposable, "bbs-center/socialBasicConfiguration/vajraDistricCommunitytListV1")
    }

    /**
     * The page number and size go out as strings in a JSON body. The progress dialog opens on
     * subscribe, and doFinally closes it and ends both load-more and refresh on success or error,
     * so the caller need not track which gesture started the load.
     */
    fun getRecommend(pageNum: Int, channelCode: String) {
        val baseBody = EasyHttp.post("bbs-center/communityModule/getCommunityListByCode")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .params("code", channelCode)
            .upJson()
            .execute<ComPageResultBean<Recommend>>(object : TypeToken<ComPageResultBean<Recommend>>() {}.type)
            .doOnSubscribe {
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
                mView?.finishLoadMore()
                mView?.finishRefresh()
            }
        val disposable = baseBody.subscribe({
            // A null list becomes an empty one, so the view always receives a non-null list, even
            // for an empty page.
            if (it.list == null)
                it.list = mutableListOf()
            // Drop dynamic-type entries that carry no dynamic content
            val iterator = it.list!!.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                // Removing through the iterator avoids a ConcurrentModificationException during
                // traversal. For example, with three items where the second has type 1 and a null
                // dynamic, the view receives two items.
                if (next.type == 1 && next.dynamic == null) iterator.remove()
            }
            mView?.getRecommendListSuccess(it.list!!)
        }, {
            HTTPErrorCode.dealError(it)
        })
        addDisposable(disposable, "bbs-center/communityModule/getCommunityListByCode")
    }

    fun likeRecommend(index: Int, type: Int, id: String?, isLike: Boolean?) {
        // A null or empty id, or a null like state, returns without a request or callback.
        if (id.isNullOrEmpty()) return
        if (isLike == null) return
        // isLike is the current state: false sends insert (like) and true sends delete (unlike).
        val url = if (!isLike) "bbs-center/praise/insert" else "bbs-center/praise/delete"
        val disposable = EasyHttp.get(url)
            .params("id", id)
            .params("type", type.toString())
            .execute<Int>(object : TypeToken<Int>() {}.type)
            .subscribe({
                // The view gets the toggled state and the Int result is ignored.
                mView?.likeRecommendSuccess(index,!isLike)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, url)
    }

    /**
     * The current user id from MMKVDataUtils is sent as aid and the target id as sid. There is no
     * view callback, only a toast.
     */
    fun replyRecommend(index: Int, content: String, type: String, id: String?) {
        if (id.isNullOrEmpty())return
        val disposable = EasyHttp.post("bbs-center/socialComment/addSocialComment")
            .params("aid", MMKVDataUtils.userId)
            .params("sid", id)
            .params("type", type)
            .params("content", content)
            .upJson()
            .execute(SocialComment::class.java)
            .subscribe({
                // A successful response whose accountInfo is null still shows the failure toast.
                if (it?.accountInfo != null) {
                    ToastUtils.showShort("评论成功")
                } else ToastUtils.showShort("评论失败")
            }, {
                HTTPErrorCode.dealError(it)
                LogUtils.d(it)
            })
        addDisposable(disposable, "bbs-center/socialComment/addSocialComment")
    }

    /**
     * The dynamicIndex is not sent and is only echoed back with the fetched counts.
     */
    fun refreshDynamicCommentCount(dynamicIndex: Int, dynamicId: String) {
        val disposable = EasyHttp.get("bbs-center/dynamicTrackManage/findQuantityById")
            .params("id", dynamicId)
            .execute(DynamicCommentCount::class.java)
            .subscribe({
                mView?.refreshRecommendCommentSuccess(dynamicIndex, it)
            }, {
                LogUtils.d(it)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "bbs-center/dynamicTrackManage/findQuantityById")
    }
}
