/*
 * Loads a vehicle's latest GPS fix and its IMEI, reads the electronic fence stored for an IMEI,
 * and posts new or edited fence settings. Each outcome is reported to the IElectronicFenceView
 * held in mView. getCarLocation chains into getMotorImei, so the view gets the location and IMEI
 * together only after both requests succeed. That IMEI is the key getElectronicFence and
 * setElectronicFence take. Every request is registered with addDisposable under its endpoint path,
 * and requests that show a progress dialog close it on success or error.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.ElectronicFenceBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorLatestGps
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IElectronicFenceView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.exception.ApiException

class ElectronicFenceVM : BaseViewModel<IElectronicFenceView>() {

    fun getCarLocation(id: String) {
        // An empty id skips the network and reports failure straight away.
        if (id.isNotEmpty()) {
            val disposable = EasyHttp.get("vehicle-center/vehicleCondition/findLatestGps")
                .params("id", id)
                .execute(MotorLatestGps::class.java)
                .subscribe({
                    // The location is not delivered on its own; the second request looks up the
                    // IMEI first, then both are reported.
                    getMotorImei(id, it)
                }, {
                    LogUtils.d("获取车辆位置错误：" + it.message)
                    HTTPErrorCode.dealError(it)
                    mView?.getMotorLocationFailure()
                })
            addDisposable(disposable, "vehicle-center/vehicleCondition/findLatestGps")
        } else {
            mView?.getMotorLocationFailure()
        }
    }

    /**
     * Fetches every vehicle bound to the account and picks the one whose id equals motorId. If
     * none matches, the view still gets the location, with a null IMEI. An error here is only
     * logged and passed to the shared handler.
     */
    private fun getMotorImei(motorId: String, location: MotorLatestGps) {
        val disposable = EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo>>() {}.type)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({ list ->
                var info: SimpleMotorInfo? = null
                for (simple in list) {
                    if (simple.id == motorId) {
                        info = simple
                        // The first match wins, so later entries with the same id are ignored.
                        break
                    }
                }
                mView?.getMotorLocationSuccess(location, info?.imei)
            }, {
                LogUtils.d("获取车辆报错：" + it.message)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    fun getElectronicFence(imei: String) {
        val disposable = EasyHttp.get("vehicle-center/enclosureSet/getByImei")
            .params("imei", imei)
            .execute(ElectronicFenceBean::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                mView?.getElectronicFenceSuccess(it)
            }, {
                LogUtils.e("获取电子围栏错误：" + it.message)
                HTTPErrorCode.dealError(it)
                mView?.getElectronicFenceFailure()
                // Code -10 gets an extra toast saying no fence info was found, on top of the
                // shared error handling and the failure callback.
                if (it is ApiException && it.code == -10){
                    ToastUtils.show("没有获取到围栏信息")
                }
            })
        addDisposable(disposable, "vehicle-center/enclosureSet/getByImei")
    }

    fun setElectronicFence(
        carId: String,
        imei: String,
        centerLat: Double,
        centerLng: Double,
        startTimeString: String,
        endTimeString: String,
        radius: Int,
        isOpen: Int,
        id: Int = 0,
        repeatList: List<Int>
    ) {
        val request = EasyHttp.post("vehicle-center/vehicleControl/setFence")
            .params("imei", imei)
            .params("carId", carId)
            .params("centerLat", centerLat.toString())
            .params("centerLng", centerLng.toString())
            .params("radii", radius.toString())
            .params("isOpen", isOpen.toString())
            .params("channel", "2")
        // A 0 anywhere in repeatList selects a one-day fence: seconds are appended to both times
        // (08:30 becomes 08:30:00) and timeType 0 is sent. Otherwise the list is treated as a
        // repeating schedule.
        if (repeatList.contains(0)) {
            //timeType：0 表示当日 1 表示重复时间
            request.params("startTimeString", startTimeString + ":00")
                .params("endTimeString", endTimeString + ":00")
                .params("timeType", "0")
        } else {
            // Joins the repeat days with commas and no spaces, so [1, 3, 5] becomes "1,3,5". An
            // empty list reaches this branch and yields an empty string.
            val buffer = StringBuffer()
            repeatList.forEach {
                if (buffer.isNotEmpty()) {
                    buffer.append(",")
                }
                buffer.append(it)
            }
            request.params("repeatStartTime", startTimeString)
                .params("repeatEndTime", endTimeString)
                .params("timeType", "1")
                .params("repeatDate", buffer.toString())
        }
        // The default id of 0 leaves the id out of the request; any other value is sent as the
        // fence id.
        if (id != 0) {
            request.params("id", id.toString())
        }
        // The parameters go out as a JSON body. The response content is ignored, and only success
        // or failure is used.
        val disposable = request.upJson()
            .execute(Any::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .subscribe({
                // The dialog is closed in each callback here, rather than in doFinally as the
                // other requests do.
                disMissProgress()
                mView?.setElectronicFenceSuccess()
            }, {
                disMissProgress()
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "vehicle-center/vehicleControl/setFence")
    }
}
