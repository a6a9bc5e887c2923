/*
 * Loads pages of nearby users and checks whether the account still needs its info completed, and
 * reports both to an INearbyPersonView. getNearUser builds a POST that always carries pageNum and
 * pageSize. City and location fields are added only when they are supplied, and the whole request
 * is sent as JSON. The view always receives a non-null list. Each request goes through
 * addDisposable with its endpoint path as the second argument, and every view callback is made
 * through mView?, so nothing is delivered while no view is attached.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.amap.api.location.AMapLocation
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.user.AccountInfoBindFlag
import com.pelsano.ranyoumotorcycle.beans.user.NearUser
import com.pelsano.ranyoumotorcycle.contracview.my.INearbyPersonView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.GetRequest
import com.zhouyou.http.request.PostRequest

class NearbyPersonVM : BaseViewModel<INearbyPersonView>() {
    fun getNearUser(searchCity: String, location: AMapLocation?, nowPage: Int) {
        val request: PostRequest =
            EasyHttp.post<PostRequest>("user-center/nearest/account/getNearestUserPage")
                .params(
                    "pageNum",
                    nowPage.toString()
                )
                .params(
                    "pageSize",
                    Constants.PageSize
                )
        // An empty searchCity is left out of the request entirely rather than sent as an empty
        // value.
        if (searchCity.isNotEmpty()) {
            request.params("searchCity", searchCity)
        }
        // A null location drops all eight position fields. The combined location value joins city,
        // district and poiName with no separator, so city A, district B and poi C give ABC.
        if (location != null) {
            request.params("currNation", location.country)
                .params("currProvince", location.province)
                .params("currCity", location.city)
                .params("currDistrict", location.district)
                .params("districtCode", location.adCode)
                .params("location", "${location.city}${location.district}${location.poiName}")
                .params("appLongitude", location.longitude.toString())
                .params("appLatitude", location.latitude.toString())
        }
        addDisposable(
            request
                .upJson()
                .execute<ComPageResultBean<NearUser>>(
                    object :
                        TypeToken<ComPageResultBean<NearUser>>() {}.type
                )
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally {
                    // Runs after both success and error, so the dialog and both paging indicators
                    // are always cleared. Finishing load-more and refresh together means the
                    // caller need not say which gesture started the request.
                    disMissProgress()
                    mView?.finishLoadMore()
                    mView?.finishRefresh()
                }
                .subscribe({
                    // A null or empty page is replaced by a fresh empty list, so the view never
                    // receives null.
                    if (it.list.isNullOrEmpty()) {
                        mView?.getNearUser(ArrayList())
                    } else {
                        mView?.getNearUser(it.list!!)
                    }
                }, {
                    // On failure the view still gets an empty list, and only then is the error
                    // logged and passed to HTTPErrorCode.
                    mView?.getNearUser(ArrayList())
                    LogUtils.d(it)
                    HTTPErrorCode.dealError(it)
                })
            , "user-center/nearest/account/getNearestUserPage"
        )

    }

    fun isNeedCompleteInfo() {
        addDisposable(
            EasyHttp
                .get<GetRequest>("user-center/nearest/account/getRealAccountInfoBindFlag")
                .execute(
                    AccountInfoBindFlag::class.java
                )
                .subscribe({
                    // The server flag goes straight to the view; unlike getNearUser, this check
                    // shows no progress dialog.
                    mView?.isNeedCompleteInfo(it.isNeedCompleteInfo!!)
                }, {
                    LogUtils.d(it)
                    HTTPErrorCode.dealError(it)
                })
            , "user-center/nearest/account/getRealAccountInfoBindFlag"
        )
    }
}
