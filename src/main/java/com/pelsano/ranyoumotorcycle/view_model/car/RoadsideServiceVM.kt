/*
 * Loads the account's bound vehicles, keeps the one whose id matches motorId, and remembers its
 * vin for later orders. A match is sent to the view and then triggers getRoadsideServiceInfo, so
 * rescue entrance info follows the vehicle info. getRoadsideService supplies the selectable
 * service items, and submitService posts the chosen id together with the stored vin, location and
 * phone. Each request's subscription is registered through addDisposable, keyed by its endpoint
 * path.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.RoadsideService
import com.pelsano.ranyoumotorcycle.beans.car.ServiceDisplay
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IRoadsideServiceView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.request.GetRequest
import com.zhouyou.http.request.PostRequest

class RoadsideServiceVM : BaseViewModel<IRoadsideServiceView>() {

    /**
     * Written only in getMotor when a vehicle matches, and submitService posts whatever it holds,
     * so getMotor must have found the vehicle first.
     */
    private var mVin = ""

    /**
     * 获取摩托车信息
     */
    fun getMotor(motorId: String) {
        EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo>>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // When no bound vehicle has this id, nothing further happens: the view gets no
                // result and rescue info is not requested.
                it.find { bean -> bean.id == motorId }?.let { motor ->
                    mVin = motor.vin
                    mView?.getMotorInfoResult(motor)
                    //获取救援服务信息
                    getRoadsideServiceInfo(motorId)
                }
            }, {
                LogUtils.d("获取车辆报错：${it.message}")
                HTTPErrorCode.dealError(it)
            }).run { addDisposable(this, "user-center/account/getAccountBindVehicles") }
    }

    fun getRoadsideServiceInfo(motorId: String) {

        (EasyHttp.get("vehicle-center/vehicle/rescue/getRescueEntranceInfo").params("vid", motorId) as GetRequest)
            .execute(ServiceDisplay::class.java)
            .subscribe({
                // A null or empty noticeTitle falls back to a default title, and the last argument
                // is true only when serviceDescriptionTitle is non-empty.
                mView?.getRoadsideServiceInfo(
                    it.isExpired,
                    it.noticeTitle.takeUnless { title -> title.isNullOrEmpty() } ?: "救援服务告知书",
                    it.hasOngoingRescue,
                    !it.serviceDescriptionTitle.isNullOrEmpty()
                )
            }, {
                HTTPErrorCode.dealError(it)
                LogUtils.e("getRoadsideServiceInfo：${it.message}")
            }).run {
                addDisposable(this, "vehicle-center/vehicle/rescue/getRescueEntranceInfo")
            }
    }


    /**
     * Built locally with no request, and each id is what submitService later sends as serviceItem.
     */
    fun getRoadsideService() {
        val list = mutableListOf<RoadsideService>()
        list.add(RoadsideService("19", "紧急接电"))
        list.add(RoadsideService("20", "换胎补气"))
        list.add(RoadsideService("22", "故障拖车"))
        list.add(RoadsideService("23", "紧急脱困"))
        list.add(RoadsideService("199", "其他"))
        mView?.getRoadsideServiceResult(list)
    }


    /**
     * Coordinates are sent as the text of Double.toString, and the progress dialog opens on
     * subscribe and closes in doFinally on success or error.
     */
    fun submitService(
        serviceId: String,
        address: String,
        longitude: Double,
        latitude: Double,
        mobile: String
    ) {
        (EasyHttp.post("vehicle-center/vehicle/rescue/createOrder")
            .params("customerTel", mobile)
            .params("fromDetail", address)
            .params("fromLat", latitude.toString())
            .params("fromLng", longitude.toString())
            .params("serviceItem", serviceId)
            .params("vin", mVin)
                as PostRequest)
            .upJson()
            .execute<Any>(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // The response body is ignored, and only success is signalled.
                mView?.submitServiceSuccess()
            }, {
                HTTPErrorCode.dealError(it)
            }).run { addDisposable(this, "vehicle-center/vehicle/rescue/createOrder") }
    }
}
