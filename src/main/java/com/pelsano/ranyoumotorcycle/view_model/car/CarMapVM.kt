/*
 * Loads map-screen data for a vehicle over HTTP with EasyHttp and passes the results to the
 * attached ICarMapView. getCarLocation feeds into getConnectInfo: the latest GPS fix is held in a
 * lambda until the connect-info response arrives, and then both go to the view together. Each
 * request is handed to addDisposable along with its endpoint path. Results reach the view through
 * mView?, so nothing is delivered while no view is attached.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.car.MotorLatestGps
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMapView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp

class CarMapVM : BaseViewModel<ICarMapView>() {

    /**
     * 获取车辆位置
     */
    public fun getCarLocation(id: String) {
        // On failure this only logs the error, so getConnectInfo never runs and the view gets no
        // location at all.
        addDisposable(
            EasyHttp.get("vehicle-center/vehicleCondition/findLatestGps")
                .params("id", id)
                .execute(MotorLatestGps::class.java)
                .subscribe(
                    { data ->
                        getConnectInfo(id, data)
                    },
                    {
                        LogUtils.d("获取车辆位置错误：${it.message}")
                    }), "vehicle-center/vehicleCondition/findLatestGps"
        )
    }

    /**
     * 获取附近经销商列表
     */
    public fun getNearbyDealers(latitude: Double, longitude: Double) {
        // The coordinates are sent as strings with a fixed type of "0", and upJson sends the
        // parameters as a JSON body.
        addDisposable(EasyHttp.post("vehicle-center/internal/appointment/getNearestDealers")
            .params("latitude", latitude.toString())
            .params("longitude", longitude.toString())
            .params("type", "0")
            .upJson()
            .execute<MutableList<DealerInfo>>(object : TypeToken<MutableList<DealerInfo>>() {}.type)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                // doFinally runs after success, after error or on disposal, so the dialog opened
                // in doOnSubscribe is always paired with this dismiss call.
                disMissProgress()
            }
            .subscribe({
                // Dealers with a null dealerCode, latitude or longitude are dropped before the
                // list reaches the view. For example, three dealers where one has a null latitude
                // gives the view two. The result can be an empty list.
                mView?.getDealersResult((it.filter { it.dealerCode != null && it.latitude != null && it.longitude != null }).toMutableList())
            }, {
                LogUtils.d(it.stackTrace.toString())
                HTTPErrorCode.dealError(it)
            }), "vehicle-center/internal/appointment/getNearestDealers")
    }

    /**
     * 寻车
     */
    public fun findCar(carId: String?) {
        // carId may be null and is passed as it is. The response body is ignored, and any
        // successful reply only shows the success toast.
        addDisposable(EasyHttp.get("vehicle-center/vehicleCondition/findCarByCarId")
            .params("carId", carId)
            .execute<Any>(Any::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                ToastUtils.showShort("寻车成功")
            }, {
                HTTPErrorCode.dealError(it)
            }), "vehicle-center/vehicleCondition/findCarByCarId")
    }

    /**
     * This is the second step of getCarLocation and can also be called on its own. The raw string
     * body goes through CommonUtil.returnHttpResultData, and the result goes to the view together
     * with the GPS fix passed in.
     */
    public fun getConnectInfo(carId: String, lastGps: MotorLatestGps) {
        addDisposable(
            EasyHttp.get("vehicle-center/vehicle/getConnectInfo")
                .params("carId", carId)
                .execute(String::class.java)
                .subscribe(
                    { data ->
                        mView?.getMotorLocation(lastGps, CommonUtil.returnHttpResultData(data))
                    },
                    {
                        HTTPErrorCode.dealError(it)
                    }), "vehicle-center/vehicle/getConnectInfo"
        )

    }

    /**
     * 是否支持寻车
     */

    public fun isHaveFindMotor(motorId: String) {
        addDisposable(
            EasyHttp.get("vehicle-center/vehicleCondition/getVehicleConditionEquipByVehicleId")
                .params("id", motorId)
                .params("isShare", "0")
                .execute<MutableList<ControlType>>(object : TypeToken<MutableList<ControlType>>() {}.type)
                .subscribe({
                    // The flag becomes true if any entry's motorTypeEquipCode equals "findCar".
                    // mapIndexed is used only to loop, and the list it builds is thrown away. For
                    // example, entries [lock, findCar] give true, and an empty list gives false.
                    var ishaveFindCar = false
                    it.mapIndexed { index, motorControlType ->
                        if (motorControlType.motorTypeEquipCode == "findCar") {
                            ishaveFindCar = true
                        }
                    }
                    mView?.isHaveFindMotor(ishaveFindCar)
                }, {
                    // Errors are only logged here, so the view is never told the result on
                    // failure.
                    LogUtils.d(it.message)
                }), "vehicle-center/vehicleCondition/getVehicleConditionEquipByVehicleId"
        )


    }

}
