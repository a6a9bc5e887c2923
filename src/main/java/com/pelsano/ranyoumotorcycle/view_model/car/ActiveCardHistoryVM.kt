/*
 * Loads one page of a vehicle's card operation history and hands it to the view. On success, on an
 * empty page and on a network error alike, the view receives a non-null list, and the load-more
 * state is ended.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.car.CardKey
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.contracview.car.IActiveCardHistoryView
import com.zhouyou.http.EasyHttp

class ActiveCardHistoryVM : BaseViewModel<IActiveCardHistoryView>() {
     fun getHistoryList(motorId :String ,pageNum:Int){
        // Posts vid, the page number and Constants.PageSize as a JSON body; doFinally ends the
        // view's load-more indicator on success, error or disposal.
        val observable = EasyHttp.post("vehicle-center/vehicleControl/getNfcOperationPage")
            .params("vid", motorId)
            .params("pageNum", pageNum.toString())
            .params("pageSize", Constants.PageSize)
            .upJson().execute<ComPageResultBean<CardKey>>(object : TypeToken<ComPageResultBean<CardKey>>(){}.type)
            .doFinally { mView?.finishLoadMore() }
        val disposable = observable
            .subscribe({ t ->
                val list = t.list
                // A null or empty page list is replaced by a new empty ArrayList, so the view
                // never receives null.
                if (!list.isNullOrEmpty()){
                    mView?.getHistorySuccess(list)
                }else{
                    mView?.getHistorySuccess(ArrayList())
                }
            }, {
                // On failure the view still gets an empty list first, and then the error goes to
                // HTTPErrorCode.
                mView?.getHistorySuccess(ArrayList())
                HTTPErrorCode.dealError(it)
            })
        // Tracked under the endpoint path.
        addDisposable(disposable,"vehicle-center/vehicleControl/getNfcOperationPage")
    }
}
