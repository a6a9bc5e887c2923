/*
 * Drives the bluetooth anti-theft settings. It reads the account's bound vehicles and a vehicle's
 * vibration protection settings from the server. It applies new settings by first sending them to
 * the vehicle over bluetooth and then saving them on the server. setDefend depends on the helper
 * passed to setBluetoothOperate, which is the only state this class holds. The save step runs only
 * after the device reports success, and one progress dialog spans both steps.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.MotorDefendBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IDefendBlueView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.zhouyou.http.EasyHttp

/*
-----------------------------------
说明：蓝牙防护请求
-----------------------------------
*/
class DefendBlueVM : BaseViewModel<IDefendBlueView>() {

    private var mBluetoothOperate: BluetoothOperate? = null

    /**
     * 获取车辆信息
     * @param motorId String
     */
    fun getMotor(motorId: String) {
        // The TypeToken keeps the list's element type, so each entry is parsed as SimpleMotorInfo.
        val itemType = object : TypeToken<MutableList<SimpleMotorInfo>>() {}.type
        // The endpoint returns every vehicle bound to the account, and the match by id is done
        // here on the client.
        val job = EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<MutableList<SimpleMotorInfo>>(itemType)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                //按 id 查找车辆
                val motor = it.firstOrNull { info ->
                    info.id == motorId
                }
                // motor is null when no bound vehicle has the given id, and the view receives that
                // null as it is.
                mView?.getMotorInfo(motor)
            }, {
                LogUtils.d("获取车辆报错：${it.message}")
                HTTPErrorCode.dealError(it)
            })
        addDisposable(job, "user-center/account/getAccountBindVehicles")
    }

    /**
     * 获取防护的单独信息
     * @param vid String
     */
    fun getDefendSettingInfo(vid: String) {
        // The response is parsed directly into MotorDefendBean, and the view is called only on
        // success.
        val job = EasyHttp
            .get("vehicle-center/vehicleControl/getVibrationInfoByVid")
            .params("vid", vid)
            .execute<MotorDefendBean>(MotorDefendBean::class.java)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                mView?.getDefendSettingInfoSuccess(it)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(job, "vehicle-center/vehicleControl/getVibrationInfoByVid")
    }

    /**
     * 配置蓝牙防护
     * @param motorId String
     * @param defendBean MotorDefendBean
     */
    fun setDefend(motorId: String, defendBean: MotorDefendBean) {
        // The dialog is opened here, not on subscribe, because it must stay up across the
        // bluetooth round trip and the save request that follows.
        showCustomProgressDialog()
        mBluetoothOperate?.sendDefendControl(
            defendBean
        ) {
            // it is the device's result flag. Only on true is the same bean persisted to the
            // server; on false no request follows, so the dialog is closed here.
            if (it) {
                saveDefendInfo(motorId, defendBean)
            } else {
                disMissProgress()
                ToastUtils.show("设置失败")
            }
        }
    }

    /**
     * 保存防护信息
     * @param motorId String
     * @param defendBean MotorDefendBean
     */
    private fun saveDefendInfo(motorId: String, defendBean: MotorDefendBean) {
        // Maps bean fields to server names: the mute times become nightSilentStartTime and
        // nightSilentEndTime, isMute becomes nightSilentKey, and sensit becomes vibrationSensit,
        // with non-string values sent as their toString text.
        val job = EasyHttp.post("vehicle-center/vehicleCondition/updateVibrationInfo")
            .params("id", motorId)
            .params("nightSilentStartTime", defendBean.muteStartTime)
            .params("nightSilentEndTime", defendBean.muteEndTime)
            .params("nightSilentKey", defendBean.isMute.toString())
            .params("vibrationProtection", defendBean.vibrationProtection.toString())
            .params("vibrationSensit", defendBean.sensit.toString())
            .upJson()
            .execute<Any>(Any::class.java)
            .doFinally {
                // Closes the dialog opened in setDefend, on success or error alike.
                disMissProgress()
            }
            .subscribe({
                // The view always receives true here; errors go to the shared handler and skip
                // this callback.
                mView?.saveDefendInfoSuccess(true)
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(job, "vehicle-center/vehicleCondition/updateVibrationInfo")
    }

    /**
     * Must be called before setDefend, since the bluetooth send goes through this helper.
     */
    fun setBluetoothOperate(bluetoothOperate: BluetoothOperate) {
        mBluetoothOperate = bluetoothOperate
    }
}
