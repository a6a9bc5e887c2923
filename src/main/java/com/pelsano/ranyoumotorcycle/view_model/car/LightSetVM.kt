/*
 * Loads the user's bound vehicles, picks the one matching the given id, then fetches which light
 * settings that vehicle supports and, if Bluetooth is connected, reads the current values from the
 * device. Changes go one of two ways. Over Bluetooth, the value is written to the device and then
 * saved to the server with the returned trace id. Over the network, the change is posted and the
 * server is polled with its trace id until it reports the command applied or the retry limit is
 * reached. mMotorId is set by getMotor and sent with every later request, so getMotor must run
 * before any change. mQueryCount, runnable and handler hold the polling state that querySetting
 * and destroyView share.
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
import com.pelsano.ranyoumotorcycle.beans.car.MotorLightSetEnum
import com.pelsano.ranyoumotorcycle.beans.car.MotorSetItem
import com.pelsano.ranyoumotorcycle.beans.car.ParameterSetAll
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.request.AtmosphereLightsRequestBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestSetVehicleCondition
import com.pelsano.ranyoumotorcycle.beans.request.SetVehicleConditionBean
import com.pelsano.ranyoumotorcycle.contracview.car.ILightSetView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.car.MotorSetActivity
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp

import retrofit2.converter.gson.GsonConverterFactory

class LightSetVM : BaseViewModel<ILightSetView>() {

    /**
     * 查询指令状态的次数，到达指定次数就不再查询
     */
    private var mQueryCount = 0
    /**
     * Stays null until setBluetoothOperate is called; every use goes through ?. so Bluetooth reads
     * and writes silently do nothing while it is unset.
     */
    private var mBluetoothOperate: BluetoothOperate? = null
    /**
     * Keeps the last scheduled poll so querySetting and destroyView can cancel it before it fires.
     */
    private var runnable: Runnable? = null
    /**
     * Empty until getMotor runs; every later request sends it as the vehicle id.
     */
    private var mMotorId: String = ""
    /**
     * Created with no looper argument, so it posts polls to the looper of the thread that built
     * this view model.
     */
    private var handler: Handler = Handler()
    /**
     * Set from outside and read only by the initial device queries; change methods instead check
     * mBluetoothOperate.isConnected, so the two flags can disagree.
     */
    var isBlueConnect = false

    fun setBluetoothOperate(bluetoothOperate: BluetoothOperate) {
        mBluetoothOperate = bluetoothOperate
    }

    /**
     * 获取个人的摩托车列表
     */
    fun getMotor(motorId: String) {
        // Stored before the request so the light-set query and all later saves use this id.
        mMotorId = motorId
        addDisposable(
            EasyHttp.get("user-center/account/getAccountBindVehicles")
                .execute<List<SimpleMotorInfo>>(LightSetVMMotorListTypeToken().type)
                //网络间隔时显示弹窗
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // Linear search that stops at the first vehicle whose id matches; motor stays
                    // null if none does.
                    val iterator = it.iterator()
                    var motor: SimpleMotorInfo? = null
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (next.id == motorId) {
                            motor = next
                            break
                        }
                    }
                    // The view is called even with null so it can show that the vehicle was not
                    // found; light settings are fetched only for a found vehicle.
                    mView?.getMotorInfo(motor)
                    if (motor != null) {
                        getMotorLightSetTag()
                    }
                }, {
                    LogUtils.d("获取车辆报错：" + it.message)
                    HTTPErrorCode.dealError(it)
                }), "user-center/account/getAccountBindVehicles"
        )
    }

    private fun getMotorLightSetTag() {
        addDisposable(
            EasyHttp.get("vehicle-center/vehicleCondition/findCarLightSet")
                .params("id", mMotorId)
                .execute<List<MotorSetItem>>(LightSetVMLightSetTagsTypeToken().type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // lastOrNull means that if the server lists the same equipment code twice, the
                    // last entry wins.
                    val atmosphereSetItem =
                        it.lastOrNull { it.motorTypeEquipCode == MotorLightSetEnum.Atmosphere.code }
                    val projectorSetItem =
                        it.lastOrNull { it.motorTypeEquipCode == MotorLightSetEnum.Projector.code }
                    // Only the projector and atmosphere slots are filled here; the other three
                    // arguments are passed as null.
                    mView?.getMotorSetTagResult(projectorSetItem, atmosphereSetItem, null, null, null)
                    // The device reads are chained. The projector read starts only after the
                    // atmosphere read succeeds, so a failed atmosphere read also skips the
                    // projector read. Without atmosphere support or a connection, the projector
                    // read is tried directly and checks isBlueConnect itself.
                    if (atmosphereSetItem != null && isBlueConnect) {
                        //如果已连上设备且该摩托车有氛围灯，就发送蓝牙获取信息
                        mBluetoothOperate?.queryAtmosphereLightsSetControl { success, time, atmosphere ->
                            if (success) {
                                mView?.getAtmosphereSetFromBlue(atmosphere)
                                if (projectorSetItem != null) {
                                    getProjectorFromBlue()
                                }
                            }
                        }
                    } else {
                        if (projectorSetItem != null) {
                            getProjectorFromBlue()
                        }
                    }
                }) {
                    HTTPErrorCode.dealError(it)
                }, "vehicle-center/vehicleCondition/findCarLightSet"
        )
    }

    /**
     * Registers a one-shot parameter listener before sending QueryParameterSet, so the device's
     * reply has a receiver when it arrives.
     */
    private fun getProjectorFromBlue() {
        if (isBlueConnect) {
            //如果已连上设备，就发送蓝牙获取信息
            BluetoothDataUtils.mInstance
                .addParameterSetAllListener(
                    MotorSetActivity::class.java.name,
                    object : BluetoothDataUtils.ParameterSetAllListener {
                        override fun onParameterSetAllListener(setAll: ParameterSetAll) {

                            // Each value is taken from the last entry with the matching Bluetooth
                            // key. A numeric value of 1 becomes true and any other number false; a
                            // missing key gives null. For example, a value of 0 for the
                            // auto-headlamp key yields automaticLight = false.
                            val projectorLight =
                                setAll.setList.lastOrNull { it.setKey == MotorLightSetEnum.Projector.blueKey }
                                    ?.setValue?.toInt()
                                    ?.equals(1)
                            // Unlike the other three, the delay value is passed to the view as the
                            // raw number.
                            val delayLight =
                                setAll.setList.lastOrNull { it.setKey == MotorLightSetEnum.DelayLight.blueKey }
                                    ?.setValue?.toInt()
                            val automaticLight =
                                setAll.setList.lastOrNull { it.setKey == MotorLightSetEnum.AutoHeadlamps.blueKey }
                                    ?.setValue?.toInt()
                                    ?.equals(1)
                            val automaticSignal =
                                setAll.setList.lastOrNull { it.setKey == MotorLightSetEnum.AutoTurnSignal.blueKey }
                                    ?.setValue?.toInt()
                                    ?.equals(1)
                            mView?.getLightSetFromBlue(
                                projectorLight,
                                delayLight,
                                automaticLight,
                                automaticSignal
                            )
                            // Removes the listener after the first reply, so later parameter
                            // broadcasts do not update this view again.
                            BluetoothDataUtils.mInstance
                                .removeParameterSetListener(MotorSetActivity::class.java.name)
                        }
                    })
            mBluetoothOperate?.sendControl(BleControlType.QueryParameterSet)
        }
    }

    /**
     * 修改motorSet对应的项
     */
    fun changeParamSetItem(
        setItem: MotorSetItem,
        setValue: Int,
    ) {
        // On a connected device the write is confirmed by Bluetooth and then saved to the server.
        // On failure the view is told false so it can restore the control. Without a connection
        // the change goes through the network and polling path.
        if (mBluetoothOperate?.isConnected == true) {
            mBluetoothOperate?.writeParamSetControl(
                MotorLightSetEnum.getBlueKey(
                    setItem.motorTypeEquipCode
                ), setValue
            ) { success, traceId, queryKey, value ->
                if (success) {
                    // The trace id returned by the write is passed on as the time field of the
                    // save request.
                    saveProjectorSet(setItem, setValue, traceId)
                } else {
                    ToastUtils.show("设置失败")
                    mView?.changeSetItemResult(
                        setItem.motorTypeEquipCode,
                        false,
                        setValue
                    )
                }
            }
        } else {
            changeMotorCommSetNet(setItem, setValue)
        }
    }

    fun changeAtmosphereLight(
        mode: Int,
        brightness: Int,
    ) {
        // Same split as changeParamSetItem, but a failed Bluetooth write only shows a toast and
        // does not call back to the view.
        if (mBluetoothOperate?.isConnected == true) {
            mBluetoothOperate?.writeAtmosphereLightsSetControl(mode, brightness) { success, time, atmosphere ->
                if (success) {
                    saveAtmosphereSet(time, atmosphere)
                } else {
                    ToastUtils.show("设置失败")
                }
            }
        } else {
            setAtmosphereLight(mode, brightness)
        }
    }

    /**
     * 联网修改状态
     */
    private fun changeMotorCommSetNet(
        setItem: MotorSetItem,
        setValue: Int,
    ) {
        // Resets the poll counter so each change gets the full SETTING_RETRY_COUNT attempts.
        mQueryCount = 0
        addDisposable(
            EasyHttp.post("vehicle-center/vehicleCondition/setState")
                .params("vid", mMotorId)
                .params("parameter", MotorLightSetEnum.getNetKey(setItem.motorTypeEquipCode))
                .params("state", setValue.toString())
                .upJson()
                .execute<String>(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .subscribe({ data ->
                    val jsonObject = CommonUtil.returnHttpResultData(data as String)
                    LogUtils.d("指令下发成功：${data.toString()}")
                    // The extracted response data is used as the trace id to poll. There is no
                    // doFinally here, so the progress dialog stays open until querySetting or the
                    // error branch closes it.
                    querySetting(jsonObject) {
                        mView?.changeSetItemResult(
                            setItem.motorTypeEquipCode,
                            it,
                            setValue
                        )
                    }
                }, {
                    mView?.changeSetItemResult(
                        setItem.motorTypeEquipCode,
                        false,
                        setValue
                    )
                    HTTPErrorCode.dealError(it)
                    // Closes the dialog here because this chain has no doFinally.
                    disMissProgress()
                }), "vehicle-center/vehicleCondition/setState"
        )
    }

    /**
     * Color and frequency are always sent as "0"; only brightness and mode vary.
     */
    private fun setAtmosphereLight(mode: Int, brightness: Int) {
        mQueryCount = 0
        addDisposable(
            EasyHttp.post("vehicle-center/vehicleCondition/setAtmosphereLamp")
                .params("vid", mMotorId)
                .params("color", "0")
                .params("frequency", "0")
                .params("light", brightness.toString())//亮度
                .params("mode", mode.toString())
                .params(
                    "parameter",
                    MotorLightSetEnum.Atmosphere.netKey
                )
                .upJson()
                .execute<String>(String::class.java)
                .doOnSubscribe { showCustomProgressDialog() }
                .subscribe({ data ->
                    val jsonObject = CommonUtil.returnHttpResultData(data as String)
                    LogUtils.d("氛围灯指令下发成功：$jsonObject")
                    querySetting(jsonObject) {
                        mView?.changeAtmosphereResult(it, mode, brightness)
                    }
                }, {
                    disMissProgress()
                    mView?.changeAtmosphereResult(false, mode, brightness)
                    HTTPErrorCode.dealError(it)
                }), "vehicle-center/vehicleCondition/setAtmosphereLamp"
        )
    }

    /**
     * Used for every item changed through changeParamSetItem. It builds a one-entry list keyed by
     * the item's Bluetooth key, with the value as a decimal string; a setValue of 1 is stored as
     * "1".
     */
    private fun saveProjectorSet(
        setItem: MotorSetItem,
        setValue: Int,
        time: Long,
    ) {
        val blueKey = MotorLightSetEnum.getBlueKey(setItem.motorTypeEquipCode)
        val setBean = arrayListOf(
            SetVehicleConditionBean(blueKey, setValue.toString())
        )
        saveLightSet(
            RequestSetVehicleCondition(
                time,
                mMotorId,
                setBean
            )
        )
    }

    /**
     * 保存氛围灯设置
     */
    private fun saveAtmosphereSet(time: Long, atmosphere: AtmosphereLightsRequestBean) {
        // The whole atmosphere bean is serialized to a JSON string and stored as the single value.
        val blueKey = MotorLightSetEnum.Atmosphere.blueKey
        val setBean = arrayListOf(
            SetVehicleConditionBean(blueKey, GsonUtils.toJson(atmosphere))
        )
        saveLightSet(
            RequestSetVehicleCondition(
                time,
                mMotorId,
                setBean
            )
        )
    }

    /**
     * Builds a Retrofit client with a Gson converter for this one service call. A successful
     * result is ignored; errors are logged and passed to the shared error handler.
     */
    private fun saveLightSet(params: RequestSetVehicleCondition) {
        val request = EasyHttp.custom()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        val saveService = request.create(SaveMotorConditionService::class.java)
        addDisposable(
            request.call(saveService.save(params))
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({ result ->

                }, {
                    LogUtils.e(it)
                    HTTPErrorCode.dealError(it)
                }),
            "vehicle-center/vehicleControl/setVehicleCondition"
        )
    }

    /**
     * 查询当前指令是否设置好了
     * @param traceId 下发指令后返回的指令id
     */
    private fun querySetting(
        traceId: String,
        successCallBack: (Boolean) -> Unit,
    ) {
        // Cancels any pending poll so only one polling chain is scheduled at a time.
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
        // Pre-increment: if SETTING_RETRY_COUNT were 3, calls 1 to 3 each query the server and
        // call 4 gives up, reports false and closes the dialog.
        if (++mQueryCount > Constants.SETTING_RETRY_COUNT) {
            LogUtils.d("循环次数到了")
            ToastUtils.show("保存失败")
            successCallBack(false)
            disMissProgress()
            return
        }
        addDisposable(
            EasyHttp.get("vehicle-center/vehicleCondition/findState")
                .params("traceId", traceId)
                .retryCount(0)
                .execute<String>(String::class.java)
                .subscribe({
                    val jsonObject = CommonUtil.returnHttpResultData(it as String)
                    // A result of "1" means the command has been applied. Any other value
                    // schedules the same trace id and callback again after SETTING_RETRY_DELAY.
                    if (jsonObject == "1") {
                        ToastUtils.show("设置成功")
                        successCallBack(true)
                        disMissProgress()
                    } else {
                        runnable = Runnable {
                            querySetting(traceId, successCallBack)
                        }
                        handler.postDelayed(
                            runnable!!,
                            Constants.SETTING_RETRY_DELAY
                        )
                    }
                }) {
                    // On a request error the polling chain ends here; only the dialog is closed
                    // and the callback is not invoked.
                    disMissProgress()
                    HTTPErrorCode.dealError(it)
                }, "vehicle-center/vehicleCondition/findState"
        )
    }

    /**
     * Cancels a pending poll so it cannot run after the view is gone, and clears the counter
     * before the base cleanup.
     */
    override fun destroyView() {
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
        mQueryCount = 0
        super.destroyView()
    }
}
