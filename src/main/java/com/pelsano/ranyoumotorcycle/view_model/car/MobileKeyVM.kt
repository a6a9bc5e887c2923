/*
 * Serves the mobile key screen: it fetches the account's bound vehicles and passes the view the
 * one matching a given id, and it posts a key's mac and position for a vehicle. Network calls show
 * a progress dialog while running and store their subscription under the endpoint path. Failures
 * are handled by HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IMobileKeyView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MobileKeyVM : BaseViewModel<IMobileKeyView>() {

    fun getMotor(motorId: String) {
        var disposable = EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo>>() {}.type)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                // The view receives null when no vehicle has the requested id, including when the
                // list is empty.
                val motorInfo = it.firstOrNull { it1 ->
                    it1.id == motorId
                }
                mView?.getMotorInfo(motorInfo)
            }, {
                // The failure message is logged before the shared error handling runs.
                LogUtils.e("获取车辆报错：${it.message}")
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    fun getBlueKeyStatus(vId: String) {
    }

    fun getVehicleConfigInfo(motorId: String) {
        // Answers at once with false, without a request and without using motorId.
        mView?.getIsHaveBt(false)
    }

    fun saveBlueKeyStatus(vId: String, mac: String, position: Int) {
        // position is sent as a string next to the mac and vid values.
        var disposable = EasyHttp.post("vehicle-center/vehicle/modifyMobileKey")
            .params("mac", mac)
            .params("position", position.toString())
            .params("vid", vId)
            .upJson()
            .execute(Any::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // Success is only logged; the view gets no callback from this call in either case.
                LogUtils.d("保存手机钥匙Mac地址成功：vId=$vId，mac=$mac")
            }, {
                LogUtils.d("保存手机钥匙Mac地址失败：vId=$vId，mac=$mac")
                HTTPErrorCode.dealError(it)
            })
        addDisposable(disposable, "vehicle-center/vehicle/modifyMobileKey")
    }
}
