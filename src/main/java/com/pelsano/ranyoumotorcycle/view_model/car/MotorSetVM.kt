/*
 * Drives a vehicle settings screen: it loads the bound vehicle matching an id, fetches its
 * electric settings filtered to the controllable codes, hands them to the view, then queries
 * current values over Bluetooth. A change goes one of two ways. With a connected BluetoothOperate,
 * it is written to the device and, on success, the values the device reports are saved to the
 * server. Without one, it is posted to the server and the returned traceId is polled on a Handler
 * until it reads "1" or the retry limit is hit. getMotor must run first because mMotorId feeds
 * every later request.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import android.os.Handler

import com.google.gson.Gson
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.SaveMotorConditionService
import com.pelsano.ranyoumotorcycle.beans.car.BleControlType
import com.pelsano.ranyoumotorcycle.beans.car.MotorSetBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorSetEnum
import com.pelsano.ranyoumotorcycle.beans.car.MotorSetItem
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.request.RequestSetVehicleCondition
import com.pelsano.ranyoumotorcycle.beans.request.SetAutoParkRequestBean
import com.pelsano.ranyoumotorcycle.beans.request.SetGearRequestBean
import com.pelsano.ranyoumotorcycle.beans.request.SetVehicleConditionBean
import com.pelsano.ranyoumotorcycle.contracview.car.IMotorSetView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp
import retrofit2.converter.gson.GsonConverterFactory

class MotorSetVM : BaseViewModel<IMotorSetView>() {

    /**
     * Vehicle id set by getMotor and sent as "id" or "vid" in every later request; it stays empty
     * until getMotor runs.
     */
    private var mMotorId = ""
    private var mBluetoothOperate: BluetoothOperate? = null
    /**
     * Polls made for the current network command; each command path and destroyView reset it to 0,
     * and querySetting increments it.
     */
    private var mQueryCount: Int = 0
    /**
     * The no-argument Handler uses the Looper of the thread that builds this view model, so
     * delayed polls run on that thread.
     */
    private val handler = Handler()
    /**
     * The one pending delayed poll, kept so it can be removed before a new poll starts or when the
     * view is destroyed.
     */
    private var runnable: Runnable? = null


    /**
     * Unless this is set to a connected instance, changeMotorSet uses the network path and the
     * Bluetooth queries here do nothing.
     */
    fun setBluetoothOperate(bluetoothOperate: BluetoothOperate) {
        mBluetoothOperate = bluetoothOperate
    }

    /**
     * Stores the id first, then fetches all bound vehicles. If none has this id, no settings
     * request is made and the view gets no result.
     */
    fun getMotor(motorId: String) {
        mMotorId = motorId
        val subscribe = EasyHttp.get("user-center/account/getAccountBindVehicles")
            .execute<List<SimpleMotorInfo>>(MotorSetVMMotorListTypeToken().type)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally { disMissProgress() }
            .subscribe({
                // find returns the first vehicle whose id matches, despite the variable name.
                val findLast = it.find { motorInfo -> motorInfo.id == motorId }
                findLast?.let {
                    getMotorSetTag(it)
                }
            }, {
                LogUtils.d("获取车辆报错：${it.message}")
                HTTPErrorCode.dealError(it)
            })
        // Disposables are registered under the request path as their key.
        addDisposable(subscribe, "user-center/account/getAccountBindVehicles")
    }

    //先查询蓝牙的状态
    private fun getMotorSetTagFromBlue() {
        mBluetoothOperate?.sendControl(BleControlType.QueryParameterSet)
    }

    /**
     * Runs the two Bluetooth queries one after the other: the auto-park query starts only inside
     * the gear callback, whatever its success flag. With no Gear item, it goes straight to
     * auto-park.
     */
    fun queryGearBlue(data: List<MotorSetItem>) {
        // Only the presence of a Gear item matters; the matched item itself is not used
        // afterwards.
        val gearItem = data.findLast { it.motorTypeEquipCode == MotorSetEnum.Gear.code }
        if (gearItem != null) {
            mBluetoothOperate?.queryGearControl { success: Boolean, value_speed: Long, value_gear: Int, blueValue: Int ->
                queryAutoPark(data)
                mView?.queryGearBlueFromBlue(value_gear, blueValue)
            }
        } else {
            queryAutoPark(data)
        }
    }

    private fun queryAutoPark(data: List<MotorSetItem>) {
        // With no AutoPark item in the list, no auto-park query is sent.
        data.findLast { it.motorTypeEquipCode == MotorSetEnum.AutoPark.code }?.let {
            mBluetoothOperate?.queryAutoParkControl { autoPark: Boolean, aKeyTime: Long, gearValue: Int, blueValue: Int ->
                mView?.queryAutoParkFromBlue(gearValue, blueValue)
            }
        }
    }

    private fun getMotorSetTag(motorInfo: SimpleMotorInfo) {
        // Sends mMotorId rather than motorInfo.id; the two are equal because getMotor only calls
        // this with the matching vehicle.
        val subscribe = EasyHttp.get("vehicle-center/vehicleCondition/findCarElectricSet")
            .params("id", mMotorId)
            .execute<MotorSetBean>(MotorSetBean::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally { disMissProgress() }
            .subscribe({
                val data: MutableList<MotorSetItem> = mutableListOf()
                it.setItem.forEach { item ->
                    if (item.motorTypeEquipCode in MotorSetEnum.controlALL) {
                        data.add(item)
                    }
                }
                mView?.getMotorSetTagResult(motorInfo, data)
                // The Bluetooth parameter query is sent only after the view has been given the
                // server list.
                getMotorSetTagFromBlue()
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(subscribe, "vehicle-center/vehicleCondition/findCarElectricSet")
    }

    //先通过蓝牙设置 反馈 再保存网络数据
    fun changeMotorSet(item: MotorSetItem, setValue: Int, otherParam: Int) {
        // Either condition sends the change through the server and polling instead of the device.
        if (mBluetoothOperate == null || !mBluetoothOperate!!.isConnected) {
            changeMotorSetNet(item, setValue, otherParam)
        } else {
            when (item.motorTypeEquipCode) {
                MotorSetEnum.Gear.code -> {
                    // On success this saves the gear, speed and extra value that the device
                    // returns, not the requested setValue and otherParam.
                    mBluetoothOperate?.writeGearControl(setValue, otherParam) { success: Boolean, speedValue: Long, gear: Int, param ->
                        LogUtils.d("设置速度档位结果：${success}")
                        if (success)
                            saveMotorSet(item, gear, speedValue, param)
                        else {
                            mView?.setMotorSetResult(false, item)
                            ToastUtils.show("设置失败")
                        }

                    }
                }
                MotorSetEnum.AutoPark.code -> {
                    // Callback order is success, time, autoPark, transferTime. The saved value is
                    // the device's autoPark, with transferTime as the extra parameter.
                    mBluetoothOperate?.writeAutoParkControl(setValue, otherParam) { success, time, autoPark, transferTime ->
                        if (success)
                            saveMotorSet(item, autoPark, time, transferTime)
                        else {
                            mView?.setMotorSetResult(false, item)
                            ToastUtils.show("设置失败")
                        }

                    }
                }
                else -> {

                    // For every other code the saved value is the requested setValue; only the
                    // timestamp comes from the device reply.
                    mBluetoothOperate?.writeParamSetControl(MotorSetEnum.getBlueKey(item.motorTypeEquipCode), setValue) { success: Boolean, time: Long, key, value ->
                        if (success)
                            saveMotorSet(item, setValue, time)
                        else {
                            mView?.setMotorSetResult(false, item)
                            ToastUtils.show("设置失败")
                        }

                    }
                }
            }

        }
    }

    private fun changeMotorSetNet(item: MotorSetItem, setValue: Int, otherParam: Int) {
        when (item.motorTypeEquipCode) {
            MotorSetEnum.Gear.code -> {
                changeMotorGearNet(item, setValue, otherParam)
            }
            MotorSetEnum.AutoPark.code -> {
                sendParkCommandNet(item, setValue, otherParam)
            }
            else -> {
                changeMotorCommSetNet(item, setValue)
            }
        }
    }

    private fun changeMotorCommSetNet(item: MotorSetItem, setValue: Int) {
        // Resets the poll counter so the retry limit counts from this command.
        mQueryCount = 0
        val subscribe = EasyHttp.post("vehicle-center/vehicleCondition/setState")
            .params("vid", mMotorId)
            .params("parameter", MotorSetEnum.getNetKey(item.motorTypeEquipCode))
            .params("state", setValue.toString())
            .upJson()
            .execute<String>(String::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .subscribe({
                // The response body is reduced to a traceId, which querySetting uses to ask
                // whether the vehicle applied the change.
                val traceId = CommonUtil.returnHttpResultData(it as String)
                LogUtils.d("驻车指令下发成功：$traceId")
                // The success callback is empty; on success the user only sees the "设置成功" toast
                // from querySetting.
                querySetting(item, traceId = traceId) {

                }
            }, {
                disMissProgress()
                mView?.setMotorSetResult(false, item)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(subscribe, "vehicle-center/vehicleCondition/setState")

    }

    /**
     * Saves one condition for the item under its Bluetooth key. Gear and AutoPark values are
     * stored as a JSON string of a request bean; any other code stores the decimal string of
     * setValue, so 3 becomes "3". otherParam defaults to 0 because the generic path has no second
     * value.
     */
    private fun saveMotorSet(item: MotorSetItem, setValue: Int, time: Long, otherParam: Int = 0) {

        LogUtils.d("saveMotorSet：${item.motorTypeEquipCode}=${setValue}")
        val conditionList = ArrayList<SetVehicleConditionBean>()
        when (item.motorTypeEquipCode) {
            MotorSetEnum.Gear.code -> {
                val gearRequestBean = SetGearRequestBean(setValue, otherParam)
                conditionList.add(SetVehicleConditionBean(MotorSetEnum.getBlueKey(item.motorTypeEquipCode), GsonUtils.toJson(gearRequestBean)))

            }
            MotorSetEnum.AutoPark.code -> {
                val gearRequestBean = SetAutoParkRequestBean(setValue, otherParam)
                conditionList.add(SetVehicleConditionBean(MotorSetEnum.getBlueKey(item.motorTypeEquipCode), GsonUtils.toJson(gearRequestBean)))
            }
            else -> {
                conditionList.add(SetVehicleConditionBean(MotorSetEnum.getBlueKey(item.motorTypeEquipCode), setValue.toString()))
            }
        }
        LogUtils.d("saveMotorSet：${conditionList}")

        // The time passed in comes from the device callback, not the phone clock.
        val requestBean = RequestSetVehicleCondition(time, mMotorId, conditionList)

        // Builds a separate Retrofit client with a Gson converter, so requestBean is sent through
        // the SaveMotorConditionService interface rather than EasyHttp's own request builders.
        val request = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()

        val mall = request.create(SaveMotorConditionService::class.java)
        val subscribe = request.call(mall.save(requestBean))
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }.subscribe({
            }, {
                LogUtils.e(it)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(subscribe, "vehicle-center/vehicleControl/setVehicleCondition")
    }


    /**
     * gearValue is sent as "speedGear" and powerValue as "speed", matching the setValue and
     * otherParam order used by changeMotorSet.
     */
    private fun changeMotorGearNet(item: MotorSetItem, gearValue: Int, powerValue: Int) {
        mQueryCount = 0
        val subscribe = EasyHttp.post("vehicle-center/vehicleCondition/setCustomGearSpeed")
            .params("vid", mMotorId)
            .params("speed", powerValue.toString())
            .params("parameter", MotorSetEnum.Gear.netKey)
            .params("speedGear", gearValue.toString())
            .upJson()
            .execute<String>(String::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .subscribe({
                val traceId = CommonUtil.returnHttpResultData(it as String)
                LogUtils.d("驻车指令下发成功：$traceId")
                querySetting(item, traceId = traceId) { }
            }, {
                disMissProgress()
                mView?.setMotorSetResult(false, item)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(subscribe, "vehicle-center/vehicleCondition/setCustomGearSpeed")
    }


    /**
     * 车辆驻车自动检测设置
     * time 延时时间
     */
    private fun sendParkCommandNet(item: MotorSetItem, flag: Int, time: Int) {
        // Resets the counter before a new command; flag is sent as "switchFlag" and the delay time
        // as "switchTime".
        mQueryCount = 0
        val subscribe = EasyHttp.post("vehicle-center/vehicleCondition/setAutomaticParking")
            .params("vid", mMotorId)
            .params("switchTime", time.toString())
            .params("parameter", MotorSetEnum.AutoPark.netKey)
            .params("switchFlag", flag.toString())
            .upJson()
            .execute<String>(String::class.java)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .subscribe({
                val traceId = CommonUtil.returnHttpResultData(it as String)
                LogUtils.d("驻车指令下发成功：$traceId")
                querySetting(item, traceId = traceId) {

                }
            }, {
                disMissProgress()
                mView?.setMotorSetResult(false, item)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(subscribe, "vehicle-center/vehicleCondition/setAutomaticParking")
    }


    /**
     * Removes any pending poll first so only one poll chain runs. The counter is incremented
     * before the limit check, so with a limit of 3, calls 1 to 3 send requests and call 4 reports
     * failure.
     */
    private fun querySetting(item: MotorSetItem, traceId: String?, successCallBack: () -> Unit) {
        runnable?.let {
            handler.removeCallbacks(it)
        }

        mQueryCount++
        if (mQueryCount > Constants.SETTING_RETRY_COUNT) {
            LogUtils.d("循环次数到了")
            ToastUtils.show("保存失败")
            disMissProgress()
            mView?.setMotorSetResult(false, item)
            return
        }
        val subscribe = EasyHttp.get("vehicle-center/vehicleCondition/findState")
            .params("traceId", traceId)
            .retryCount(0)//不重试
            .execute<String>(String::class.java)
            .subscribe({
                // Only the string "1" counts as applied. Any other value schedules the same call
                // again after SETTING_RETRY_DELAY milliseconds, keeping the same traceId and
                // callback.
                if (CommonUtil.returnHttpResultData(it as String) == "1") {
                    ToastUtils.show("设置成功")
                    // The callback runs before the progress dialog is dismissed.
                    successCallBack.invoke()
                    disMissProgress()
                } else {
                    //没返回结果
                    runnable = Runnable {
                        querySetting(item, traceId, successCallBack)
                    }
                    handler.postDelayed(runnable!!, Constants.SETTING_RETRY_DELAY)
                }
            }, {
                // A failed poll request ends the chain at once, without a further retry.
                disMissProgress()
                mView?.setMotorSetResult(false, item)
                HTTPErrorCode.dealError(it)
            })
        addDisposable(subscribe, "vehicle-center/vehicleCondition/findState")
    }

    override fun destroyView() {
        // Cancels any pending delayed poll so no new findState request starts after the view is
        // gone.
        runnable?.let {
            handler.removeCallbacks(it)
        }
        mQueryCount = 0
        super.destroyView()
    }

}
