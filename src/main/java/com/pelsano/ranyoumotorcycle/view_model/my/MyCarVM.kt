package com.pelsano.ranyoumotorcycle.view_model.my

import com.google.gson.reflect.TypeToken
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.MyCarBean
import com.pelsano.ranyoumotorcycle.contracview.IMyCarView
import com.zhouyou.http.EasyHttp

/**
 * 我的车辆：车辆列表、切换默认车辆、设置车牌号
 */
class MyCarVM : BaseViewModel<IMyCarView>() {

    /**
     * 获取用户绑定的车辆列表
     */
    fun getVerhicleList(showTip: Boolean = false) {
        // The dialog opens on subscribe and closes in doFinally, so it is dismissed after success,
        // after an error and after disposal.
        val disposable = EasyHttp.post("vehicleData/getVehicleList")
            .upJson()
            .execute<List<MyCarBean>>(object : TypeToken<List<MyCarBean>>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // An empty list is a result too: the screen clears its rows.
                mView?.resultMyCarList(it ?: emptyList())
                // Only refresh() passes true, so the default load shows no toast.
                if (showTip) ToastUtils.show("刷新成功")
            }, {
                // Errors go to the shared handler and also to the view's error state. The other
                // two calls in this class report errors to the shared handler only.
                HTTPErrorCode.dealError(it)
                mView?.showError(it.message)
            })
        addDisposable(disposable, "vehicleData/getVehicleList")
    }

    /**
     * This is the same request as the plain load, with the success toast added.
     */
    fun refresh() = getVerhicleList(true)

    /**
     * 切换默认车辆
     * @param lastVin 当前默认车辆的车架号
     */
    fun switchDefaultVehicle(car: MyCarBean, lastVin: String) {
        // A null vin is sent as an empty string. lastVin is the current default vehicle, sent
        // alongside the one being switched to.
        val disposable = EasyHttp.post("vehicleData/switchDefaultVehicle")
            .params("vin", car.vin ?: "")
            .params("lastVin", lastVin)
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // The view hears about the switch only on success. On failure it receives nothing
                // beyond the shared error handling.
                mView?.resultChangCarSuccess()
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "vehicleData/switchDefaultVehicle")
    }

    /**
     * 设置车牌号
     */
    fun setCarNo(vin: String?, licensePlate: String) {
        // A null vin is sent as an empty string.
        val disposable = EasyHttp.post("vehicleData/setLicensePlate")
            .params("vin", vin ?: "")
            .params("licensePlate", licensePlate)
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.resultSetCarNoSuccess()
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "vehicleData/setLicensePlate")
    }
}
