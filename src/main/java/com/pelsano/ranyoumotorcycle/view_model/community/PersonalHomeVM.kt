/*
 * Drives the personal home page: it loads and refreshes account info, follows or unfollows the
 * user, saves the user's photo list, pages through the user's posts, likes or unlikes a post and
 * reloads a post's comment counts. Each method builds a request, subscribes to it and hands the
 * parsed result to the nullable mView, so a result is dropped if no view is attached. Stream
 * errors go to HTTPErrorCode.dealError. Every subscription is passed to addDisposable under a key
 * string.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.Gson
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.UpdateUserPhotoServices
import com.pelsano.ranyoumotorcycle.beans.community.DynamicAccountInfo
import com.pelsano.ranyoumotorcycle.beans.community.DynamicCommentCount
import com.pelsano.ranyoumotorcycle.beans.community.ResultDynamicListBody
import com.pelsano.ranyoumotorcycle.beans.request.RequestAddPersonPhotoBean
import com.pelsano.ranyoumotorcycle.contracview.community.IPersonalHomeView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.reflect.TypeToken

class PersonalHomeVM : BaseViewModel<IPersonalHomeView>() {

    /**
     * 获取用户的信息
     */
    fun getAccountInfo(accountId: String) {
        // Identical to refreshAccountInfo except for the view callback, and both register under
        // the same key.
        val disposable = EasyHttp.get("user-center/account/findAccountInfo")
                .params("id", accountId)
                .execute<DynamicAccountInfo>(DynamicAccountInfo::class.java)
                .subscribe(Consumer {
                    mView?.getAccountSuccess(it)
                }, Consumer { HTTPErrorCode.dealError(it) })
        addDisposable(disposable, "user-center/account/findAccountInfo")
    }

    /**
     * 获取用户的信息（刷新数据）
     */
    fun refreshAccountInfo(accountId: String) {
        val disposable = EasyHttp.get("user-center/account/findAccountInfo")
                .params("id", accountId)
                .execute<DynamicAccountInfo>(DynamicAccountInfo::class.java)
                .subscribe(Consumer {
                    mView?.refreshAccountSuccess(it)
                }, Consumer { HTTPErrorCode.dealError(it) })
        addDisposable(disposable, "user-center/account/findAccountInfo")
    }

    /**
     * 关注/取消关注
     */
    fun followUser(followedAid: String, isFollow: Boolean) {
        // The flag picks the endpoint; for example, isFollow = false calls the delete endpoint
        // and, on failure, shows "取消关注失败".
        val url = if (isFollow) "user-center/followUser/insert" else "user-center/followUser/delete"
        val disposable = EasyHttp.get(url)
                .params("id", followedAid)
                .execute(String::class.java)
                .subscribe(Consumer {
                    // Success is decided by the code that CommonUtil.returnHttpResult reads from
                    // the raw string, not by the transport. Any value other than 200 only shows a
                    // toast and leaves the view unnotified.
                    if (CommonUtil.returnHttpResult(it) == 200) {
                        mView?.followSuccess(isFollow)
                    } else {
                        ToastUtils.show(if (isFollow) "关注失败" else "取消关注失败")
                    }
                }, Consumer { HTTPErrorCode.dealError(it) })
        addDisposable(disposable, url)
    }

    /**
     * 更新用户的照片
     */
    fun updatePhotos(newPhotos: MutableList<String>) {
        // Unlike the other methods, the photo update goes through a Retrofit service interface
        // built with a Gson converter. The photo list is sent as a RequestAddPersonPhotoBean body.
        val mRetrofit = EasyHttp.custom()
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
        val service = mRetrofit.create(UpdateUserPhotoServices::class.java)
        val disposable = mRetrofit.call(service.update(RequestAddPersonPhotoBean(newPhotos)))
                .subscribe(Consumer {
                    if (!it.isSuccess) HTTPErrorCode.toastErrorMessage(it)
                    // The view gets isSuccess in both cases, and a failed result shows its error
                    // toast first.
                    mView?.updatePhotosResult(it.isSuccess)
                }, Consumer {
                    LogUtils.d("保存用户信息：" + it.message)
                    HTTPErrorCode.dealError(it)
                    // On a stream error the view still receives false after the error is logged
                    // and handled.
                    mView?.updatePhotosResult(false)
                },Action {  })
        // The key here is a fixed string, not the service's URL.
        addDisposable(disposable, "user-center/account/putAccountAvatarUrl")
    }

    /**
     * 获取用户的动态列表（分页）
     */
    fun getDynamicList(accountId: String, pageNum: Int) {
        // Sends a JSON body with category "2", the page number as a string, the page size from
        // Constants.Dynamic_PageSize and the account id.
        val disposable = EasyHttp.post("bbs-center/dynamicTrackManage/getDynamicTrackPersonageListV1")
            .params("category", "2")
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .params("aid", accountId)
            .upJson()
            .execute<ResultDynamicListBody>(ResultDynamicListBody::class.java)
            .subscribe(
                {
                    // finishLoadMore runs first on both success and error, so the load-more state
                    // ends whatever the outcome.
                    mView?.finishLoadMore()
                    // If listPage or its dynamicList is null, the view gets an empty ArrayList
                    // instead, so success always delivers a non-null list.
                    if (it.listPage != null && it.listPage?.dynamicList != null) {
                        mView?.getDynamicListSuccess(it.listPage?.dynamicList!!)
                    } else {
                        mView?.getDynamicListSuccess(ArrayList())
                    }
                },
                {
                    mView?.finishLoadMore()
                    HTTPErrorCode.dealError(it)
                }
            )
        addDisposable(disposable, "bbs-center/dynamicTrackManage/getDynamicTrackPersonageListV1")
    }

    fun likeDynamic(index: Int, dynamicId: String, isLike: Boolean) {
        // Like and unlike use insert and delete endpoints with type "1" and the post id.
        val url = if (isLike) "bbs-center/praise/insert" else "bbs-center/praise/delete"
        val disposable =
            EasyHttp.get(url)
                .params("id", dynamicId)
                .params("type", "1")
                .execute<Int>(object :
                    TypeToken<Int>() {}.type)
                .subscribe(
                    {
                        // The Int response is ignored. The index and flag are echoed back so the
                        // view can update that item.
                        mView?.likeDynamicSuccess(index, isLike)
                    },
                    { HTTPErrorCode.dealError(it) }
                )
        addDisposable(disposable, url)
    }

    fun refreshDynamicCommentCount(dynamicIndex: Int, dynamicId: String) {
        val disposable =
            EasyHttp.get("bbs-center/dynamicTrackManage/findQuantityById")
                .params("id", dynamicId)
                .execute<DynamicCommentCount>(DynamicCommentCount::class.java)
                .subscribe(
                    {
                        // dynamicIndex is passed back unchanged so the view can match the counts
                        // to its list position.
                        mView?.refreshDynamicCommentSuccess(dynamicIndex, it)
                    },
                    {
                        // The error is logged before the shared handler sees it.
                        LogUtils.d(it)
                        HTTPErrorCode.dealError(it)
                    }
                )
        addDisposable(disposable, "bbs-center/dynamicTrackManage/findQuantityById")
    }
}
