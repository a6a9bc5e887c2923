/*
 * Runs the dynamic-post search and a goods lookup by name for the community search screen, each as
 * one asynchronous request registered with addDisposable under its endpoint path. searchDynamic
 * sends a paged POST and hands the view a non-null list followed by finishLoadMore, on success and
 * on failure. getSearchMotor reports only through getSearchMotorResult.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.DynamicSimple
import com.pelsano.ranyoumotorcycle.beans.market.MotorGoods
import com.pelsano.ranyoumotorcycle.contracview.community.ISearchDynamicView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.GetRequest
import com.zhouyou.http.request.PostRequest

class SearchDynamicVM : BaseViewModel<ISearchDynamicView>() {
    fun searchDynamic(fuelType: Int, key: String, pageNum: Int) {
        val request: PostRequest = EasyHttp.post("bbs-center/communityModule/getCommunityDynamicSearch")
                .params("content", key)
                .params("pageNum", pageNum.toString())
                .params("pageSize", Constants.Dynamic_PageSize)
                .params("type", "1")

        // vehicleType is set only for oil, electric and bicycle; any other fuel type sends no
        // vehicleType at all, unlike the "0" used by the hot topic request.
        when (fuelType) {
            MotorFuelType.Oil.type, MotorFuelType.Electric.type -> {
                request.params("vehicleType","1")
            }
            MotorFuelType.Bicycle.type -> {
                request.params("vehicleType", "2")
            }
        }
        request.upJson()
        // The anonymous Gson TypeToken keeps the generic ComPageResultBean<DynamicSimple> type,
        // which a plain class literal would lose to erasure.
        val disposable = request.execute<ComPageResultBean<DynamicSimple>>(object : com.google.gson.reflect.TypeToken<ComPageResultBean<DynamicSimple>>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
                .subscribe({ bean ->
                    val searchResult = ArrayList<DynamicSimple>()
                    // A null or empty page still yields a fresh empty list for the view.
                    if (bean.list != null && bean.list!!.isNotEmpty()) {
                        searchResult.addAll(bean.list!!)
                    }
                    mView?.searchDynamicResult(searchResult)
                    mView?.finishLoadMore()
                }, { e ->mView?.searchDynamicResult(ArrayList())
                    mView?.finishLoadMore()
                     HTTPErrorCode.dealError(e) })
        addDisposable(disposable, "bbs-center/communityModule/getCommunityDynamicSearch")
    }

    fun getSearchMotor(key: String) {
        val request: GetRequest = EasyHttp.get("market-center/internal/selectByIdSearch")
                .params("name", key)
        val disposable = request.execute<MotorGoods>(object : com.google.gson.reflect.TypeToken<MotorGoods>() {}.type)
                .subscribe({ bean -> mView?.getSearchMotorResult(bean) }, { mView?.getSearchMotorResult(null) })
        addDisposable(disposable, "market-center/internal/selectByIdSearch")
    }
}
