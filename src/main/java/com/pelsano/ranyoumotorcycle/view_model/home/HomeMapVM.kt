/*
 * Polls the vehicle's location, looks up dealers near a point and forwards maintenance bookings,
 * passing each result to the attached IHomeMapView. The polling disposable is kept in subscribe
 * rather than given to addDisposable, so destroyView disposes it itself. Bookings go through the
 * shared MaintenanceVM instance, which calls back into subitResult with a result code.
 */
package com.pelsano.ranyoumotorcycle.view_model.home

import com.google.gson.reflect.TypeToken
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.CarStatusBean
import com.pelsano.ranyoumotorcycle.beans.DealerInfo
import com.pelsano.ranyoumotorcycle.contracview.IHomeMapView
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.car.MaintenanceVM
import com.zhouyou.http.EasyHttp
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class HomeMapVM : BaseViewModel<IHomeMapView>(), MaintenanceVM.SubmitCallback {

    /**
     * Makes a second findCarLocation call return early until the first response or error arrives;
     * it is cleared on every emission, so a later call restarts polling.
     */
    var isfindCarLocation = false

    var subscribe: Disposable? = null

    /**
     * Sent as the dataType parameter: "1" for the first request, then "2" once any location has
     * been received, and it stays "2" afterwards.
     */
    var dataType = "1"

    fun findCarLocation() {
        if (isfindCarLocation) return
        isfindCarLocation = true
        // Stops any earlier poll so that only one interval stream runs at a time.
        subscribe?.dispose()
        // 每10秒轮询一次车辆位置
        subscribe = Observable.interval(0, 10, TimeUnit.SECONDS).flatMap {
            // Each tick, starting at once, posts one request; a null locationInfo makes the !!
            // throw, which reaches the error handler, and as with any Rx error the interval then
            // ends.
            EasyHttp.post("vehicleData/findMyCarData")
                .params("imei", SpUtil.getImei())
                .params("channel", "2")
                .params("dataType", dataType)
                .upJson().execute(CarStatusBean::class.java).map{ it.locationInfo!! }
        }.subscribe({
            dataType = "2"
            isfindCarLocation = false
            mView?.resultLocationInfo(it)
        }, {
            isfindCarLocation = false
            mView?.showError("car_info_error")
        })
    }


    /**
     * Uses coordinates from the caller and tags the result GET_NEARBY_DEALERS_BY_USER; the
     * overload below reads stored coordinates and tags it GET_NEARBY_DEALERS.
     */
    fun getNearbyDealers(latitude: Double, longitude: Double){
        val dealersType = object : TypeToken<List<DealerInfo>>(){}.type
        val postDisposable = EasyHttp.get("dealerInfo/getNearbyDealers")
            .params("latitude", latitude.toString())
            .params("longitude", longitude.toString())
            .execute<List<DealerInfo>>(dealersType)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.resultData(it, "GET_NEARBY_DEALERS_BY_USER")
            }, { HTTPErrorCode.dealError(it) })
        addDisposable(postDisposable,"dealerInfo/getNearbyDealers")
    }

    fun getNearbyDealers(){
        val dealersType = object : TypeToken<List<DealerInfo>>(){}.type
        val postDisposable = EasyHttp.get("dealerInfo/getNearbyDealers")
            .params("latitude", SpUtil.getUserLocationLatitude())
            .params("longitude", SpUtil.getUserLocationLongitude())
            .execute<List<DealerInfo>>(dealersType)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.resultData(it, "GET_NEARBY_DEALERS")
            }, { HTTPErrorCode.dealError(it) })
        addDisposable(postDisposable,"dealerInfo/getNearbyDealers")
    }

    /**
     * Passes this as the callback so that subitResult receives the booking's result code.
     */
    fun submitOrderRecord(dealerCode: String, maintenanceDate: String, rid: Int) {
        MaintenanceVM.instance.submitMaintenanceAppointment(dealerCode, maintenanceDate, rid, this)
    }

    // 预约结果回调
    override fun subitResult(resultCode: Int) {
        mView?.resultOrderRecord(resultCode)
    }


    override fun destroyView() {
        // This disposable was never passed to addDisposable, so it is disposed here before the
        // base teardown.
        subscribe?.dispose()
        super.destroyView()
    }



}
