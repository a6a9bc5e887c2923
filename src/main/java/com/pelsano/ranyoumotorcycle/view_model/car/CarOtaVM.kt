/*
 * Handles OTA requests for IOtaView: looking up one bound vehicle, fetching OTA files and
 * reporting task state. getOtaInfo first starts clearNonSilentUpgradeTask for the same vehicle and
 * then subscribes the file request right away, so nothing waits for the clear to finish. Each call
 * is handed to addDisposable with its endpoint path, and the view is reached through mView?.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.OTABean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IOtaView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class CarOtaVM : BaseViewModel<IOtaView>() {

    /**
     * This fetches every vehicle bound to the account and keeps the first one whose id equals
     * motorId. If none match, the view receives null.
     */
    public fun getMotor(motorId: String) {
        addDisposable(EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<MutableList<SimpleMotorInfo>>(object : TypeToken<MutableList<SimpleMotorInfo>>() {}.type)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                val data: SimpleMotorInfo? = it.firstOrNull { pre ->
                    pre.id == motorId
                }
                mView?.getMotorInfo(data)
            }, {
                LogUtils.d("获取车辆报错：${it.message}")
                HTTPErrorCode.dealError(it)
            }), "user-center/account/getAccountBindVehicles"
        )

    }


    public fun getOtaInfo(vid: String) {
        clearNonSilentUpgradeTask(vid)
        addDisposable(EasyHttp.get("vehicle-center/vehicleCondition/getOTAFiles")
            .params("vehicleId", vid)
            .execute(OTABean::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                mView?.getOtaInfo(it)

            }, {
                HTTPErrorCode.dealError(it)
            }), "vehicle-center/vehicleCondition/getOTAFiles")
    }

    /**
     * Both callbacks are empty, so the outcome and any error are silently dropped, and no progress
     * dialog is shown.
     */
    public fun clearNonSilentUpgradeTask(vid: String) {
        addDisposable(EasyHttp.get("vehicle-center/vehicleCondition/clearNonSilentUpgradeTask")
            .params("vid", vid)
            .execute(Any::class.java)
            .subscribe({

            }, {

            }), "vehicle-center/vehicleCondition/clearNonSilentUpgradeTask")
    }

    public fun updateOtaState(taskId: String, state: String) {
        LogUtils.d("updateOtaState：$taskId,state=$state")
        // An empty taskId returns before any request is made, but the log line above still runs.
        // On success nothing is passed to the view.
        if (taskId.isEmpty()) return

        addDisposable(EasyHttp.get("vehicle-center/vehicleCondition/updateOTAState")
            .params("id", taskId)
            .params("state", state)
            .execute<Any>(Any::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({

            }, {
                HTTPErrorCode.dealError(it)
            }), "vehicle-center/vehicleCondition/updateOTAState")
    }

}
