/*
 * Backs a channel's nearby community feed: its quick-entry list, a paged recommend list, likes,
 * comments and per-item comment counts. Each method builds an EasyHttp request. Results go to
 * mView when it is set, and errors go to HTTPErrorCode.dealError. Each subscription is registered
 * with addDisposable under its endpoint path. Index arguments never reach the server; they are
 * handed back so the view can update that row.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.KingKong
import com.pelsano.ranyoumotorcycle.beans.community.Recommend
import com.pelsano.ranyoumotorcycle.beans.community.SocialComment
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityNearbyView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.zhouyou.http.EasyHttp
import io.reactivex.functions.Consumer

class CommunityNearbyVM : BaseViewModel<ICommunityNearbyView>() {

    /**
     * Sends type "0" and the app vehicle type along with the channel code. On failure the view
     * gets no callback, only dealError runs.
     */
    fun getKingKong(channelCode: String) {
        val iObservable = EasyHttp.get("bbs-center/socialBasicConfiguration/vajraDistricCommunitytListV1")
            .params("vehicleType", Constants.VEHICLE_TYPE)
            .params("type", "0").params("code", channelCode)
            .execute<List<KingKong>>(object : com.google.gson.reflect.TypeToken<List<KingKong>>() {

            }.type)
        val disposable =
            iObservable.subscribe(Consumer {
                mView?.getKingKongSuccess(it)
            }, Consumer { throwable ->
                HTTPErrorCode.dealError(throwable)
            })
        addDisposable(disposable, "bbs-center/socialBasicConfiguration/vajraDistricCommunitytListV1")
    }

    /**
     * Posts one page as a JSON body with the page size from Constants.Dynamic_PageSize and the
     * given address and channel code.
     */
    fun getRecommend(pageNum: Int, channelCode: String, address: String) {
        val iObservable = EasyHttp.post("bbs-center/communityModule/getCommunityListByCode")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize).params("address", address)
            .params("code", channelCode).upJson()
            .execute<ComPageResultBean<Recommend>>(object :
                com.google.gson.reflect.TypeToken<ComPageResultBean<Recommend>>() {
            }.type)
        // doFinally closes the dialog and ends both load-more and refresh on success and error
        // alike, so the list never stays in a loading state.
        val disposable =
            iObservable.doOnSubscribe {
                showCustomProgressDialog()
            }.doFinally {
                disMissProgress()
                mView?.finishLoadMore()
                mView?.finishRefresh()
            }.subscribe(Consumer {
                // Filters the response list in place: [type 1 with null dynamic, type 2] reaches
                // the view as just the type 2 item. A null list becomes an empty ArrayList, which
                // keeps the !! below from throwing.
                it.list?.also { list ->
                    // Drop dynamic-type entries that arrive without their dynamic
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val recommend = iterator.next()
                        if (recommend.type == 1 && recommend.dynamic == null) {
                            iterator.remove()
                        }
                    }
                }?: run{ it.list = arrayListOf() }
                mView?.getRecommendListSuccess(it.list!!)
            }, Consumer { throwable ->
                HTTPErrorCode.dealError(throwable)
            })
        addDisposable(disposable, "bbs-center/communityModule/getCommunityListByCode")
    }

    /**
     * isLike is the current state, not the target: false calls praise/insert and true calls
     * praise/delete. A null or empty id, or a null isLike, returns before any request.
     */
    fun likeRecommend(index: Int, type: Int, id: String?, isLike: Boolean?) {
        if (id.isNullOrEmpty()) return
        if (isLike == null) return
        val api = if (!isLike) "bbs-center/praise/insert" else "bbs-center/praise/delete"
        val iObservable = EasyHttp.get(api).params("id", id).params("type", type.toString())
            .execute<Int>(object : com.google.gson.reflect.TypeToken<Int>() {
            }.type)
        val disposable =
            iObservable.subscribe(Consumer<Int?> {
                // Reports the flipped state, e.g. isLike false gives likeRecommendSuccess(index,
                // true); the Int body is ignored.
                mView?.likeRecommendSuccess(index, !isLike)
            }, Consumer { throwable ->
                HTTPErrorCode.dealError(throwable)
            })
        // Insert and delete are registered under different keys because the tag is the chosen
        // endpoint.
        addDisposable(disposable, api)
    }

    /**
     * Comments as the stored user on item id, and nothing is sent for a null or empty id. Only a
     * toast reports the result; the view is never told.
     */
    fun replyRecommend(index: Int, content: String, type: String, id: String?) {
        if (id.isNullOrEmpty()) return
        val iObservable = EasyHttp.post("bbs-center/socialComment/addSocialComment")
            .params("aid", MMKVDataUtils.getUserId())
            .params("sid", id).params("type", type)
            .params("content", content).upJson().execute(SocialComment::class.java)
        val disposable =
            iObservable.subscribe(Consumer<SocialComment?> {
                // A reply without accountInfo counts as a failed comment even though the request
                // itself succeeded.
                if (it?.accountInfo == null) {
                    ToastUtils.showShort("评论失败")
                } else {
                    ToastUtils.showShort("评论成功")
                }
            }, Consumer { throwable ->
                HTTPErrorCode.dealError(throwable)
                LogUtils.d(throwable)
            })
        addDisposable(disposable, "bbs-center/socialComment/addSocialComment")
    }

    fun refreshDynamicCommentCount(dynamicIndex: Int, dynamicId: String) {
        val iObservable = EasyHttp.get("bbs-center/dynamicTrackManage/findQuantityById").params("id", dynamicId)
            .execute(DynamicCommentCount::class.java)
        val disposable = iObservable.subscribe(Consumer {
            // dynamicIndex is passed back unchanged to mark which item the counts belong to.
            mView?.refreshRecommendCommentSuccess(dynamicIndex, it)
        }, Consumer { throwable ->
            LogUtils.d(throwable)
            HTTPErrorCode.dealError(throwable)
        })
        addDisposable(disposable, "bbs-center/dynamicTrackManage/findQuantityById")
    }
}
