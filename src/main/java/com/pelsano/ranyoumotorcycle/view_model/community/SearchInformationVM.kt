/*
 * Runs the paged information-article search for the community search screen, with "2" as the
 * request type. The view receives the result, or an empty list on failure, before finishLoadMore.
 * The request is registered with addDisposable under its endpoint path.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.RecommendInformation
import com.pelsano.ranyoumotorcycle.contracview.community.ISearchInformationView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.PostRequest

class SearchInformationVM : BaseViewModel<ISearchInformationView>() {

    fun searchInformation(fuelType: Int, key: String, pageNum: Int) {
        val request: PostRequest = EasyHttp.post("bbs-center/communityModule/getCommunityInformationSearch")
                .params("content", key)
                .params("pageNum", pageNum.toString())
                .params("pageSize", Constants.Dynamic_PageSize)
                .params("type", "2")

        // Unmatched fuel types omit vehicleType rather than sending "0".
        when (fuelType) {
            MotorFuelType.Oil.type, MotorFuelType.Electric.type -> {
                request.params("vehicleType","1")
            }
            MotorFuelType.Bicycle.type -> {
                request.params("vehicleType", "2")
            }
        }
        request.upJson()

        // TypeToken supplies the full generic type ComPageResultBean<RecommendInformation> for
        // parsing.
        val disposable = request.execute<ComPageResultBean<RecommendInformation>>(object : com.google.gson.reflect.TypeToken<ComPageResultBean<RecommendInformation>>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }.doFinally { disMissProgress() }
                .subscribe({ bean ->
                    val searchResult = ArrayList<RecommendInformation>()
                    // The page's list is copied into a new list, and a null or empty page leaves
                    // it empty.
                    if (bean.list != null && bean.list!!.isNotEmpty()) {
                        searchResult.addAll(bean.list!!)
                    }
                    mView?.searchInformationResult(searchResult)
                    mView?.finishLoadMore()
                }, { e ->
                    mView?.searchInformationResult(ArrayList())
                    mView?.finishLoadMore()
                    HTTPErrorCode.dealError(e)
                })
        addDisposable(disposable, "bbs-center/communityModule/getCommunityInformationSearch")
    }
}
