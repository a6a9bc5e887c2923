/*
 * Sends EasyHttp requests for a vehicle health screen: it looks up one bound vehicle by id, reads
 * inspection and tire pressure data, and posts a Bluetooth self-check result. Each read shows the
 * progress dialog on subscribe and dismisses it in doFinally, so the dialog closes on success, on
 * error or when the subscription is disposed. Results reach the view through a null-safe mView
 * call, so a detached view simply drops them. Failures go to HTTPErrorCode.dealError, and each
 * subscription is handed to addDisposable with its endpoint path as the key.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.TirePressure
import com.pelsano.ranyoumotorcycle.beans.car.VehicleInspectionResult
import com.pelsano.ranyoumotorcycle.contracview.car.IMotorHealthView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class MotorHealthVM : BaseViewModel<IMotorHealthView>() {


    /**
     * The endpoint returns every vehicle bound to the account and is not filtered by id, so the
     * match on motorId is made here on the client. If nothing matches, the view receives null: for
     * example, motorId "7" against ids "3" and "5" yields null.
     */
    fun getMotor(motorId: String) {
        val requestData =
            EasyHttp.get("user-center/account/getAccountBindVehicles")
                .execute<MutableList<SimpleMotorInfo>>(object : TypeToken<MutableList<SimpleMotorInfo?>?>() {
                }.type)
                .doOnSubscribe(Consumer<Disposable?> { showCustomProgressDialog() })
                .doFinally(Action { disMissProgress() })

        val disposable: Disposable = requestData.subscribe(object : Consumer<MutableList<SimpleMotorInfo>> {
            override fun accept(vehicleList: MutableList<SimpleMotorInfo>) {
                val motor = vehicleList.firstOrNull { it.id == motorId }
                mView?.getMotorInfo(motor)

            }

        }, object : Consumer<Throwable?> {
            override fun accept(t: Throwable?) {
                LogUtils.d("获取车辆报错：" + t?.message)
                HTTPErrorCode.dealError(t!!)

            }
        })
        // The key passed to addDisposable is the same string as the request path.
        this.addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    /**
     * motorId is sent as the query parameter vid, and the parsed VehicleInspectionResult is passed
     * to the view unchanged.
     */
    fun getHealthInfo(motorId: String) {
        val requestData =
            EasyHttp.get("vehicle-center/vehicleHealth/getVehicleHealthInfo")
                .params("vid", motorId)
                .execute<VehicleInspectionResult>(object : TypeToken<VehicleInspectionResult>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }

        val disposable = requestData.subscribe({
            mView?.getHealthInfoResult(it)
        }, {
            HTTPErrorCode.dealError(it)
        })

        addDisposable(disposable, "vehicle-center/vehicleHealth/getVehicleHealthInfo")
    }

    /**
     * Follows the same steps as getHealthInfo but calls a different endpoint and parses the
     * response as TirePressure.
     */
    fun getTirePressure(motorId: String) {
        val requestData =
            EasyHttp.get("vehicle-center/vehicleHealth/getVehicleHealth")
                .params("vid", motorId)
                .execute<TirePressure>(object : TypeToken<TirePressure>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }

        val disposable = requestData.subscribe({
            mView?.getTirePressureResult(it)
        }, {
            HTTPErrorCode.dealError(it)
        })

        addDisposable(disposable, "vehicle-center/vehicleHealth/getVehicleHealth")
    }

    /**
     * The request body is JSON holding vid and the raw data string. The response is parsed as Any
     * and discarded, so a success only shows a toast. No progress dialog is shown for this upload.
     */
    fun uploadHealthInfo(motorId: String, data: String) {
        val requestData =
            EasyHttp.post("vehicle-center/vehicleHealth/checkHealthByBlueTooth")
                .params("vid", motorId)
                .params("data", data)
                .upJson()
                .execute<Any>(object : TypeToken<Any?>() {}.type)

        val disposable = requestData.subscribe({
            ToastUtils.show("成功上传自检结果")
        }, {
            HTTPErrorCode.dealError(it)

        })

        addDisposable(disposable, "vehicle-center/vehicleHealth/checkHealthByBlueTooth")
    }
}
