/*
 * Acts as the presenter for the motorcycle home screen: it issues HTTP calls through EasyHttp, and
 * gets one phone location through the AMap client. It hands every parsed result to the attached
 * view through the nullable mView, so results arriving after the view detaches are dropped
 * silently. Each Rx subscription is registered with the base class through addDisposable, tagged
 * by its endpoint path. The one piece of shared state is the list of equipment codes filled by
 * getVehicleCondition. updateAppWidget reads that list to decide which home-screen widget controls
 * to show, so the widget reflects whichever condition response arrived last. Several control calls
 * wrap the request in the base progress dialog and then play a Lottie-style animation through
 * DialogUtils on success.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.DeviceUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.ConfirmMacDeleteService
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.BleControlType
import com.pelsano.ranyoumotorcycle.beans.car.CarServiceControlBean
import com.pelsano.ranyoumotorcycle.beans.car.ControlType
import com.pelsano.ranyoumotorcycle.beans.car.ExcellentTrack
import com.pelsano.ranyoumotorcycle.beans.car.ExcellentTrackBean
import com.pelsano.ranyoumotorcycle.beans.car.IdentityVerification
import com.pelsano.ranyoumotorcycle.beans.car.MotorDefendBean
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.car.MotorLatestGps
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatus
import com.pelsano.ranyoumotorcycle.beans.car.MotorWarnInfo
import com.pelsano.ranyoumotorcycle.beans.car.ScreenWifiBean
import com.pelsano.ranyoumotorcycle.beans.car.ServiceDisplay
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.community.CommunityChannel
import com.pelsano.ranyoumotorcycle.beans.request.ConfirmMacDelete
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMainView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.ScreenConnectUtils
import com.pelsano.ranyoumotorcycle.widget.MotorWidget
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.exception.ApiException

import java.lang.reflect.Type

import kotlin.math.roundToInt

import org.json.JSONException
import org.json.JSONObject

import retrofit2.converter.gson.GsonConverterFactory

/**
 * View model for the car main screen. It holds no per-vehicle state other than mControlList, so
 * the caller must pass the vehicle id or SimpleMotorInfo into every call.
 */
class CarMainVM : BaseViewModel<ICarMainView>() {
    /**
     * Raw motorTypeEquipCode values from the latest getVehicleCondition response, duplicates kept.
     * It is cleared and refilled on each success. It stays unchanged on failure, so an earlier
     * vehicle's codes can remain. updateAppWidget checks it for "lockNet", "findCar" and
     * "location".
     */
    private val mControlList = mutableListOf<String>()

    /**
     * Requests a single, latest-possible fix with a reverse-geocoded address, using the SignIn
     * purpose. A new AMapLocationClient is built on each call. Only a non-null result with
     * errorCode 0 reaches the view through getLocationSuccess. Failures produce no callback at
     * all, so the view must not wait on one.
     */
    fun getLocation(context: Context) {
        val locationOption = AMapLocationClientOption()
        locationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        locationOption.isOnceLocationLatest = true
        locationOption.isNeedAddress = true
        val locationClient = AMapLocationClient(context)
        val listener =
            AMapLocationListener {
                    aMapLocation ->
                if (aMapLocation != null && aMapLocation.errorCode == 0) {
                    mView?.getLocationSuccess(aMapLocation)
                }
            }
        locationClient.setLocationOption(locationOption)
        locationClient.setLocationListener(listener)
        locationClient.startLocation()
    }

    /**
     * Loads the vehicles bound to the current account. A TypeToken subclass supplies the generic
     * list type, because a plain class literal would lose the SimpleMotorInfo element type under
     * erasure. On failure, the view's failure callback runs before the shared HTTP error handler.
     */
    fun getMotorList() {
        // The token instance exists only to read its reflected generic type; it is not used
        // afterwards.
        val subscriber = CarMainVMMotorListTypeToken()
        val type: Type = subscriber.type
        val disposable =
            EasyHttp
                .get("user-center/account/getAccountBindVehicles")
                .execute<MutableList<SimpleMotorInfo>>(type)
                .subscribe({
                        motorInfoList ->
                    mView?.getMyMotorSuccess(motorInfoList)
                }, {
                        throwable ->
                    LogUtils.d("获取车辆报错：${throwable.message}")
                    mView?.getMyMotorFailure()
                    HTTPErrorCode.dealError(throwable)
                })
        addDisposable(disposable, "user-center/account/getAccountBindVehicles")
    }

    /**
     * Asks whether the terminal needs identity authentication for this vehicle, and passes the H5
     * back URL for the web flow to return to. The view is told only when notifiedFlag is 1 and the
     * returned url is not blank. Any other flag value, a blank url or a request error all leave
     * the view untouched.
     */
    fun getIdentityVerification(motorId: String) {
        val disposable =
            EasyHttp
                .post("vehicle-center/ctw/auth/getTerminalAuthNotifiedFlag")
                .params("vid", motorId)
                .params("backUrl", H5Config.motor_Ertification_Transfer)
                .upJson()
                .execute<IdentityVerification>(IdentityVerification::class.java)
                .subscribe({
                        verification ->
                    if (verification.notifiedFlag == 1 && !verification.url.isBlank()) {
                        mView?.getIdentityVerificationResult(verification.url)
                    }
                }, {
                        t ->
                })
        addDisposable(disposable, "vehicle-center/ctw/auth/getTerminalAuthNotifiedFlag")
    }

    /**
     * 获取摩托车状态
     */
    fun getMotorStatus(
        context: Context,
        motor: SimpleMotorInfo,
    ) {
        // The comparison with true is needed because isHaveLocation is nullable. A null flag is
        // treated the same as false.
        if (motor.isHaveLocation == true) { // 当有位置信息时获取摩托车位置
            getCarLocation(motor.id)
        }
        if (motor.isHaveTrack == true) { // 当有轨迹时获取
            getExcellentTrack(motor.id)
        }
        if (!motor.isOilMotor) { // 非油车获取消息条数
            getUnReadMsgCount()
        }
        val disposable =
            EasyHttp
                .get("vehicle-center/vehicleCondition/findCarStatus")
                .params("id", motor.id)
                .execute<MotorStatus>(MotorStatus::class.java)
                .subscribe({
                        motorStatus ->
                    mView?.getMotorStatusSuccess(motorStatus)
                    // When realTimeInfo is null, neither low-voltage callback runs, so the view
                    // keeps whatever warning it showed before.
                    motorStatus.realTimeInfo?.run {
                        if (this.isLowVoltage) {
                            // The warning is built locally rather than fetched, with a fixed first
                            // field of "1", an empty second field, a message text and an icon URL.
                            mView?.getMotorLowVoltageResult(
                                MotorWarnInfo(
                                    "1",
                                    "",
                                    "当前车辆中控电池电压过低，请及时启动车辆进行充电",
                                    "http://assets.example/app/vehicleCondition/ic_motor_low_voltage.png",
                                ),
                            )
                        } else {
                            mView?.getMotorLowVoltageResult(null)
                        }
                    }
                    // The widget refresh runs after the view callbacks, on the same response. It
                    // depends on mControlList having been filled by an earlier getVehicleCondition
                    // call.
                    updateAppWidget(context, motor, motorStatus)
                }, {
                        throwable ->
                    mView?.getMotorStatusFailure()
                })
        addDisposable(disposable, "vehicle-center/vehicleCondition/findCarStatus")
    }


    /**
     * Builds RemoteViews for the motor_widget layout from the vehicle and its status. The views
     * are pushed to every MotorWidget instance through AppWidgetManager only inside the
     * bitmap-loaded callback, after the vehicle picture is set, so the text, progress and
     * visibility changes are applied together with the image.
     */
    private fun updateAppWidget(
        context: Context,
        motor: SimpleMotorInfo,
        motorStatus: MotorStatus,
    ) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val views =
            RemoteViews(context.packageName, R.layout.motor_widget).apply {
                // The remaining range is rounded with roundToInt, which rounds half up. For
                // example, 12.5 is shown as "13" and 12.4 as "12".
                setTextViewText(
                    R.id.text_endurance,
                    motorStatus.vehicleParam?.enduranceMileage?.roundToInt().toString(),
                )
                motorStatus.realTimeInfo?.run {
                    // With no report time, the update label shows the phone's current time in the
                    // same MM-dd HH:mm pattern. The label therefore always has a value.
                    if (this.reportTime == null) {
                        setTextViewText(
                            R.id.text_update,
                            "更新于：" + TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM-dd HH:mm")),
                        )
                    } else {
                        // The double-bang is only reached in the else branch of the null check
                        // above, so it cannot throw here.
                        val date = this.reportTime!!
                        setTextViewText(
                            R.id.text_update,
                            "更新于：" + TimeUtils.millis2String(date, "MM-dd HH:mm"),
                        )
                    }
                    // isAccOnFlag chooses the unlocked or locked icon and label.
                    if (isAccOnFlag) {
                        setImageViewResource(R.id.image_lock_state, R.drawable.ic_widget_unlock)
                        setTextViewText(R.id.text_lock_state, "已解锁")
                    } else {
                        setImageViewResource(R.id.image_lock_state, R.drawable.ic_widget_lock)
                        setTextViewText(R.id.text_lock_state, "已锁车")
                    }
                    // The progress bar's maximum is fixed at 100. Oil vehicles show oilPercent,
                    // and every other fuel type shows electricPercent. For example,
                    // electricPercent 64 fills the bar 64 of 100.
                    if (motor.fuel == MotorFuelType.Oil.type) {
                        setProgressBar(
                            R.id.bar_endurance,
                            100,
                            this.oilPercent,
                            false,
                        )
                    } else {
                        setProgressBar(
                            R.id.bar_endurance,
                            100,
                            this.electricPercent,
                            false,
                        )
                    }
                }
                // The background depends on brandCode. "1" and "2" each select their own drawable,
                // and any other value, null included, falls back to the plain white rounded shape.
                when (motor.brandCode) {
                    "1" -> {
                        setImageViewResource(R.id.image_bg, R.drawable.ic_widget_bg_bnl)
                    }

                    "2" -> {
                        setImageViewResource(R.id.image_bg, R.drawable.ic_widget_bg_qj)
                    }

                    else -> {
                        setImageViewResource(
                            R.id.image_bg,
                            R.drawable.shape_bg_ffffff_radius_16,
                        )
                    }
                }
                // These three controls are shown only if the matching equipment code appeared in
                // the last condition response. With an empty mControlList, all three are hidden.
                setViewVisibility(
                    R.id.ll_lock_state,
                    if (mControlList.contains("lockNet")) View.VISIBLE else View.GONE,
                )
                setViewVisibility(
                    R.id.rl_find,
                    if (mControlList.contains("findCar")) View.VISIBLE else View.GONE,
                )
                setViewVisibility(
                    R.id.rl_location,
                    if (mControlList.contains("location")) View.VISIBLE else View.GONE,
                )
                // The widget receives no image when pic is empty. Otherwise the relative pic path
                // is turned into a full URL by HttpConstance before loading.
                if (motor.pic.isNotEmpty()) {
                    val url = HttpConstance.getImgUrl(motor.pic)
                    ImageLoader.loadBitmap(
                        url,
                        context,
                    ) { bitmap ->
                        setImageViewBitmap(R.id.image_motor, bitmap)

                        // The component name addresses every placed instance of MotorWidget, so
                        // all of them receive the same views built from this one vehicle.
                        val appWidgetComponentName =
                            ComponentName(context, MotorWidget::class.java)
                        appWidgetManager.updateAppWidget(appWidgetComponentName, this)
                    }
                }
            }
    }

    /**
     * Asks the server to refresh the vehicle's GPS. The response body is ignored, and the view
     * only learns success or failure through a Boolean.
     */
    fun refreshMotorStatus(motorId: String) {
        val disposable =
            EasyHttp
                .get("vehicle-center/vehicle/freshGps")
                .params("vid", motorId)
                .execute<Any>(Any::class.java)
                .subscribe({
                        motorStatus ->
                    mView?.refreshMotorStatusResult(true)
                }, {
                        throwable ->
                    HTTPErrorCode.dealError(throwable)
                    mView?.refreshMotorStatusResult(false)
                    LogUtils.d("获取摩托车状态信息：" + throwable.message)
                })
        addDisposable(disposable, "vehicle-center/vehicle/freshGps")
    }

    /**
     * Loads the vehicle's equipment entries and sorts them for the view. It also starts
     * getMotorServiceControl straight away, so the service grid loads in parallel with, and
     * independent of, this request.
     */
    fun getVehicleCondition(
        motorId: String,
        isShare: Boolean,
    ) {
        val subscriber = CarMainVMVehicleConditionTypeToken()
        val type: Type = subscriber.type
        val disposable =
            EasyHttp
                .get("vehicle-center/vehicleCondition/getVehicleConditionEquipByVehicleId")
                .params("id", motorId)
                .params("isShare", if (isShare) "1" else "0")
                .execute<MutableList<ControlType>>(type)
                .subscribe({
                        list ->
                    mControlList.clear()
                    val controlList = mutableListOf<ControlType>()
                    val commSetList = mutableListOf<ControlType>()
                    val carServiceList = mutableListOf<ControlType>()
                    var lockState: Int? = null
                    var isHaveDashboard = false
                    // Every code goes into mControlList, including "lock", "dashboard" and codes
                    // outside ControlType.controlALL. Only the filtered codes reach the three
                    // lists below. "lock" contributes only its status, "dashboard" only the flag,
                    // and entries whose type is not 0, 1 or 3 are dropped from the lists. For
                    // example, the list [lock(status 1), dashboard, seat(type 0), x(type 2)] gives
                    // lockState 1, isHaveDashboard true and controlList [seat], assuming seat and
                    // x are in controlALL.
                    list.forEach { control ->
                        mControlList.add(control.motorTypeEquipCode)
                        // If several "lock" entries arrive, the last one's status wins. lockState
                        // stays null when none arrives.
                        if (control.motorTypeEquipCode == "lock") {
                            lockState = control.status
                        } else if (ControlType.controlALL.contains(control.motorTypeEquipCode)) {
                            when (control.motorTypeEquipCode) {
                                "dashboard" -> {
                                    isHaveDashboard = true
                                }

                                else -> {
                                    when (control.type) {
                                        0 -> {
                                            controlList.add(control)
                                        }

                                        1 -> {
                                            commSetList.add(control)
                                        }

                                        3 -> {
                                            carServiceList.add(control)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The unfiltered list is passed as well, so the view can read entries that the
                    // split above discarded.
                    mView?.getMotorControl(
                        controlList,
                        commSetList,
                        lockState,
                        isHaveDashboard,
                        list,
                        carServiceList,
                    )
                }, {
                        throwable ->
                    LogUtils.d(throwable.message)
                })
        getMotorServiceControl(motorId)
        addDisposable(disposable, "vehicle-center/vehicleCondition/getVehicleConditionEquipByVehicleId")
    }

    /**
     * Reports the phone's geocoded position. The location text is city, district and POI name
     * joined with no separator. Latitude and longitude are sent as decimal strings. Success is
     * ignored, and failure is only logged.
     */
    fun postUserLocation(location: AMapLocation) {
        val disposable =
            EasyHttp
                .post("user-center/account/insertAccountLocation")
                .params("currNation", location.country)
                .params("currProvince", location.province)
                .params("currCity", location.city)
                .params("currDistrict", location.district)
                .params("districtCode", location.adCode)
                .params("location", location.city + location.district + location.poiName)
                .params("longitude", location.longitude.toString())
                .params("latitude", location.latitude.toString())
                .upJson()
                .execute(Any::class.java)
                .subscribe({
                }, {
                        throwable ->
                    LogUtils.d("向后台发送用户位置信息：" + throwable.message)
                })
        addDisposable(disposable, "user-center/account/insertAccountLocation")
    }

    /**
     * 设置车子的防护状态
     *
     * @param isOilMotor   是否为油车
     */
    fun setProtect(
        context: Context,
        carId: String,
        defendStatus: Int,
        isOilMotor: Boolean,
    ) {
        // Maps the current defend status to the command value. Statuses 0 and 2 send 1, and
        // anything else sends 0. For example, defendStatus 3 sends value "0".
        val type = if (defendStatus == 0 || defendStatus == 2) 1 else 0
        val disposable =
            EasyHttp
                .post("vehicle-center/vehicleControl/vibrationAutoControl")
                .params("carId", carId)
                .params("channel", "2")
                .params("value", type.toString())
                .params("timeMillis", TimeUtils.getNowMills().toString())
                .upJson()
                .execute(Any::class.java)
                .doOnSubscribe {
                    // The progress dialog is shown on subscribe and dismissed in doFinally, so it
                    // closes on success, error and disposal alike.
                    showCustomProgressDialog()
                }.doFinally {
                    disMissProgress()
                }
                .subscribe({
                        it ->
                    setDefendResult(context, defendStatus, type, isOilMotor)
                }, {
                        it ->
                    if (it is ApiException) {
                        if (it.code == 21010) { // 错误码 21010 也按成功处理
                            setDefendResult(context, defendStatus, type, isOilMotor)
                        }
                    }
                    // The shared error handler still runs for the 21010 case, after the success
                    // handling has been applied.
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/vehicleControl/vibrationAutoControl")
    }

    /**
     * Plays the defend animation and tells the view the new state. Status 2 reports 1, and status
     * 3 reports 0. Any other status reports 3 when the sent value was 1, and 2 otherwise. Tracing
     * setProtect with defendStatus 0: value 1 is sent, the else branch runs, and the view receives
     * 3. With defendStatus 1: value 0 is sent and the view receives 2.
     */
    private fun setDefendResult(
        context: Context,
        defendStatus: Int,
        value: Int,
        isOilMotor: Boolean,
    ) {
        when (defendStatus) {
            2 -> {
                DialogUtils.showControlMotorAminDialog(
                    context,
                    "anim_ele_defend.json",
                )
                mView?.setProtectResult(1)
            }

            3 -> {
                DialogUtils.showControlMotorAminDialog(
                    context,
                    "anim_ele_defend.json",
                )
                mView?.setProtectResult(0)
            }

            else -> {
                DialogUtils.showControlMotorAminDialog(context, "anim_ele_defend.json")
                mView?.setProtectResult(if (value == 1) 3 else 2)
            }
        }
    }

    /**
     * 寻车
     *
     * @param isOilMotor   是否为油车
     */
    fun findCar(
        context: Context,
        carId: String,
        isOilMotor: Boolean,
    ) {
        val disposable =
            EasyHttp
                .get("vehicle-center/vehicleCondition/findCarByCarId")
                .params("carId", carId)
                .execute(Any::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }.doFinally {
                    disMissProgress()
                }
                .subscribe({
                        it ->
                    DialogUtils.showControlMotorAminDialog(context, "anim_ele_findcar.json")
                }, {
                        it ->
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/vehicleCondition/findCarByCarId")
    }

    /**
     * Tells the server that the default vehicle changed from lastVid to vid. Both success and
     * failure are ignored, so the caller gets no confirmation.
     */
    fun setDefaultMotor(
        lastVid: String,
        vid: String,
    ) {
        val disposable =
            EasyHttp
                .get("user-center/account/switchDefaultVehicle")
                .params("lastVid", lastVid)
                .params("vid", vid)
                .execute(Any::class.java)
                .subscribe({
                }, {
                })
        addDisposable(disposable, "user-center/account/switchDefaultVehicle")
    }

    /**
     * Uploads a Bluetooth connection log. The body is the device manufacturer and model, then the
     * SDK version name, each on its own line, followed by the caller's error text. osType is fixed
     * at "2". The app version is sent without its first character. The result is ignored.
     */
    fun postBleLog(
        mobile: String?,
        errMsg: String,
    ) {
        val log =
            StringBuffer()
                .append("机型：" + DeviceUtils.getManufacturer() + "," + DeviceUtils.getModel() + "\n")
                .append("系统版本号：" + DeviceUtils.getSDKVersionName() + "\n")
                .append(errMsg)
        val disposable =
            EasyHttp
                .post("admin-center/blueTooth/connect/log/postLog")
                .params("mobile", mobile)
                .params("operateTime", TimeUtils.getNowMills().toString())
                .params("operateLog", log.toString())
                .params("osType", "2")
                .params("appVersion", AppUtils.getAppVersionName().substring(1))
                .upJson()
                .execute(Any::class.java)
                .subscribe({
                }, {
                })
        addDisposable(disposable, "admin-center/blueTooth/connect/log/postLog")
    }

    /**
     * Sends power on or power off according to the flag. The response is a raw JSON string checked
     * by CommonUtil: a result code of 200 tells the view which vehicle and state took effect, and
     * any other code shows the server's message in a toast.
     */
    fun sendPowerControl(
        carId: String,
        isPowerOn: Boolean,
    ) {
        val disposable =
            EasyHttp
                .get(if (isPowerOn) "vehicle-center/vehicleControl/powerOn" else "vehicle-center/vehicleControl/powerOff")
                .params("carId", carId)
                .execute(String::class.java)
                .subscribe({
                        it ->
                    if (CommonUtil.returnHttpResult(it) == 200) {
                        mView?.sendPowerControlResult(carId, isPowerOn)
                    } else {
                        ToastUtils.show(CommonUtil.returnHttpResultMsg(it))
                    }
                }, {
                        it ->
                    HTTPErrorCode.dealError(it)
                })
        // The disposable tag follows the same flag as the endpoint, so each command is registered
        // under its own path.
        if (isPowerOn) {
            addDisposable(disposable, "vehicle-center/vehicleControl/powerOn")
        } else {
            addDisposable(disposable, "vehicle-center/vehicleControl/powerOff")
        }
    }

    /**
     * Unlocks the seat through the server behind the progress dialog. Only a 200 result code
     * reaches openSeatResult, always with result true. Other codes show the server message
     * instead.
     */
    fun sendOpenSeat(
        context: Context,
        carId: String,
        isOilMotor: Boolean,
    ) {
        val disposable =
            EasyHttp
                .get("vehicle-center/vehicleCondition/unlockSeat")
                .params("vid", carId)
                .execute(String::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }.doFinally {
                    disMissProgress()
                }
                .subscribe({
                        it ->
                    if (CommonUtil.returnHttpResult(it) == 200) {
                        openSeatResult(context, true, isOilMotor)
                    } else {
                        ToastUtils.show(CommonUtil.returnHttpResultMsg(it))
                    }
                }, {
                        it ->
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/vehicleCondition/unlockSeat")
    }

    /**
     * 打开坐垫锁回调
     *
     * @param isOilMotor   是否为油车
     */
    fun openSeatResult(
        context: Context,
        result: Boolean,
        isOilMotor: Boolean,
    ) {
        if (isOilMotor) {
            if (result) {
                ToastUtils.showShort("开启坐垫锁成功")
            } else {
                ToastUtils.showShort("开启坐垫锁失败")
            }
        } else {
            if (result) {
                DialogUtils.showControlMotorAminDialog(
                    context,
                    "anim_ele_seat.json",
                )
            }
        }
    }

    /**
     * 打开尾包锁回调
     *
     * @param isOilMotor   是否为油车
     */
    fun openTailPackage(
        context: Context,
        result: Boolean,
        isOilMotor: Boolean,
    ) {
        if (result) {
            DialogUtils.showControlMotorAminDialog(
                context,
                "anim_ele_tail_package.json",
            )
        }
    }

    /**
     * 打开油箱盖回调
     *
     * @param isOilMotor   是否为油车
     */
    fun openFuelTank(
        context: Context,
        result: Boolean,
        isOilMotor: Boolean,
    ) {
        if (result) {
            DialogUtils.showControlMotorAminDialog(
                context,
                "anim_ele_fuel_tank.json",
            )
        }
    }

    /**
     * Sends an open command for the fuel tank or the tail package over the network, with state
     * "01". Each control maps to its own fixed parameter string. Any other BleControlType leaves
     * the string empty, and the method returns before a request or progress dialog starts.
     */
    fun changeMotorCommSetNet(
        context: Context,
        motorId: String,
        control: BleControlType,
        isOilMotor: Boolean,
    ) {
        val params =
            if (control == BleControlType.FuelTank) {
                "0x073E0000"
            } else if (control == BleControlType.TailPackage) {
                "0x073F0000"
            } else {
                ""
            }
        if (params.isEmpty()) {
            return
        }
        val disposable =
            EasyHttp
                .post("vehicle-center/vehicleCondition/setState")
                .params("vid", motorId)
                .params("parameter", params)
                .params("state", "01")
                .upJson()
                .execute<String>(String::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }.doFinally {
                    disMissProgress()
                }.subscribe({
                        it ->
                    if (CommonUtil.returnHttpResult(it) == 200) {
                        if (control == BleControlType.FuelTank) {
                            openFuelTank(context, true, isOilMotor)
                        } else if (control == BleControlType.TailPackage) {
                            openTailPackage(context, true, isOilMotor)
                        }
                    } else {
                        ToastUtils.show(CommonUtil.returnHttpResultMsg(it))
                    }
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/vehicleCondition/setState")
    }

    /**
     * 获取车辆警告信息
     */
    fun getMotorWarnInfo(motorId: String) {
        val subscriber = CarMainVMMotorWarnInfoTypeToken()
        val type: Type = subscriber.type
        val disposable =
            EasyHttp
                .get("vehicle-center/vehiclePrompt/getVehiclePrompt")
                .params("vid", motorId)
                .execute<MutableList<MotorWarnInfo>>(type)
                .subscribe({
                        it ->
                    mView?.getMotorWarnInfoResult(it)
                }, {
                        it ->
                    mView?.getMotorWarnInfoResult(mutableListOf())
                })
        addDisposable(disposable, "vehicle-center/vehiclePrompt/getVehiclePrompt")
    }

    /**
     * 获取车辆优秀路段
     */
    fun getExcellentTrack(motorId: String) {
        val subscriber = CarMainVMExcellentTrackTypeToken()
        val type = subscriber.type
        val disposable =
            EasyHttp
                .get("bbs-center/historyTrack/getTodayLastByVid")
                .params("vid", motorId)
                .execute<ExcellentTrack>(type)
                .subscribe({
                        track ->
                    var trackId = track.trackId
                    if (trackId.isNullOrEmpty()) {
                        trackId = ""
                    }
                    track.excellentDataList.let {
                        var distance: ExcellentTrackBean? = null
                        var time: ExcellentTrackBean? = null
                        var oil: ExcellentTrackBean? = null
                        var power: ExcellentTrackBean? = null

                        // Entries are classified in order. Code "3" with a non-empty value becomes
                        // distance, and code "5" becomes time. Every other entry, including a "3"
                        // with an empty value, goes to oil if oil is still null, and otherwise
                        // overwrites power. For example, the codes [3 (empty), 7, 8, 9] give oil =
                        // the empty "3" entry and power = 9. Later duplicates of "3" or "5"
                        // replace earlier ones.
                        it.forEach { excellentData ->
                            if (excellentData.code == "3" &&
                                !excellentData.value.isNullOrEmpty()
                            ) {
                                distance = excellentData
                            } else if (excellentData.code == "5") {
                                time = excellentData
                            } else {
                                if (oil == null) {
                                    oil = excellentData
                                } else {
                                    power = excellentData
                                }
                            }
                        }

                        mView?.getExcellentTrack(trackId, distance, time, oil, power)
                    }
                }, {
                        throwable ->
                    mView?.getExcellentTrack("", null, null, null, null)
                })
        addDisposable(disposable, "bbs-center/historyTrack/getTodayLastByVid")
    }

    /**
     * 获取车辆当前位置
     */
    fun getCarLocation(id: String) {
        val disposable =
            EasyHttp
                .get("vehicle-center/vehicleCondition/findLatestGps")
                .params("id", id)
                .execute<MotorLatestGps>(MotorLatestGps::class.java)
                .subscribe({ gps ->
                    mView?.getMotorLocation(gps)
                }, {})
        addDisposable(disposable, "vehicle-center/vehicleCondition/findLatestGps")
    }

    /**
     * Sends no request when vMid is null or empty. Otherwise the community forum code is passed to
     * the view, and failures are only logged.
     */
    fun getCommunityChannel(vMid: String?) {
        if (!vMid.isNullOrEmpty()) {
            val disposable =
                EasyHttp
                    .get("bbs-center/communityModule/getCommunityForumCode")
                    .params("vmid", vMid)
                    .execute<CommunityChannel>(CommunityChannel::class.java)
                    .subscribe(
                        {
                                it ->
                            mView?.getCommunityChannel(it)
                        },
                        {
                            LogUtils.e("获取摩托车状态信息：${it.message}")
                        },
                    )
            addDisposable(disposable, "bbs-center/communityModule/getCommunityForumCode")
        }
    }

    /**
     * Starts the equipment request, which in turn starts the service grid request, and the
     * identity check. The three run in parallel, in no guaranteed order.
     */
    fun getIntellectMotorData(
        motorId: String,
        isShare: Boolean,
    ) {
        getVehicleCondition(motorId, isShare)
        getIdentityVerification(motorId)
    }

    ///上报车况数据，accState 小于 0 时不上报发动机状态
    fun updateMotorSimpleStatus(
        vid: String, decrypt: String, accState: Int = -1,
    ) {
        // The builder is kept in a variable so that engineStatus can be added conditionally. The
        // default of -1 leaves the field out, while 0 and above are sent as a decimal string. For
        // example, an accState of 0 sends "0".
        val request =
            EasyHttp
                .post("vehicle-center/vehicleCondition/uploadVehicleCondition")
                .params("vid", vid)
                .params("data", decrypt)
                .apply {
                    if (accState >= 0) {
                        this.params("engineStatus", "$accState")
                    }
                }
        val disposable =
            request
                .upJson()
                .execute(Any::class.java)
                .subscribe(
                    {
                        LogUtils.d("油车上报成功")
                    },
                    { exception ->
                        LogUtils.e("油车上报失败：${exception.message}")
                        HTTPErrorCode.dealError(exception)
                    },
                )
        addDisposable(disposable, "vehicle-center/vehicleCondition/uploadVehicleCondition")
    }

    //电车批量上报车辆状态信息
    fun updateMotorAllSet(
        vid: String,
        decrypt: String,
    ) {
        val disposable =
            EasyHttp
                .post("vehicle-center/vehicleCondition/batchUpdateState")
                .params("vid", vid)
                .params("paramStr", decrypt)
                .upJson()
                .execute(Any::class.java)
                .subscribe(
                    {
                        LogUtils.d("电车上报成功")
                    },
                    { exception ->
                        LogUtils.e("电车上报失败：${exception.message}")
                        HTTPErrorCode.dealError(exception)
                    },
                )
        addDisposable(disposable, "vehicle-center/vehicleCondition/batchUpdateState")
    }

    //上报行程
    fun uploadTrack(
        vid: String,
        decrypt: String,
    ) {
        val disposable =
            EasyHttp
                .post("bbs-center/historyTrack/report/bluetooth")
                .params("vid", vid)
                .params("data", decrypt)
                .upJson()
                .execute(Any::class.java)
                .subscribe(
                    {
                        LogUtils.d("单条行程上报成功")
                    },
                    { exception ->
                        LogUtils.e("单条行程上报失败：${exception.message}")
                        HTTPErrorCode.dealError(exception)
                    },
                )
        addDisposable(disposable, "bbs-center/historyTrack/report/bluetooth")
    }

    //上报胎压
    fun uploadTirePressure(
        vid: String,
        decrypt: String,
    ) {
        val disposable =
            EasyHttp
                .post("vehicle-center/vehicleHealth/setVehicleHealth")
                .params("vid", vid)
                .params("data", decrypt)
                .upJson()
                .execute(Any::class.java)
                .subscribe(
                    {
                        LogUtils.d("胎压上报成功")
                    },
                    { exception ->
                        LogUtils.e("胎压上报失败：${exception.message}")
                        HTTPErrorCode.dealError(exception)
                    },
                )
        addDisposable(disposable, "vehicle-center/vehicleHealth/setVehicleHealth")
    }

    //上报缓存行程
    fun uploadTrackBatch(
        vid: String,
        decrypt: String,
    ) {
        val disposable =
            EasyHttp
                .post("bbs-center/historyTrack/batch/report/bluetooth")
                .params("vid", vid)
                .params("batchData", decrypt)
                .upJson()
                .execute(Any::class.java)
                .subscribe(
                    {
                        LogUtils.d("缓存行程上报成功")
                    },
                    { exception ->
                        LogUtils.e("缓存行程上报失败：${exception.message}")
                        HTTPErrorCode.dealError(exception)
                    },
                )
        addDisposable(disposable, "bbs-center/historyTrack/batch/report/bluetooth")
    }

    //上报ota版本
    fun uploadOtaVersion(
        vid: String,
        decrypt: String,
    ) {
        val disposable =
            EasyHttp
                .post("vehicle-center/vehicleCondition/uploadFirmwareVersion")
                .params("vid", vid)
                .params("data", decrypt)
                .upJson()
                .execute(Any::class.java)
                .subscribe(
                    {
                        LogUtils.d("OTA版本信息上报成功：" + decrypt)
                    },
                    { exception ->
                        LogUtils.e("OTA版本信息上报失败：" + "decrypt=" + decrypt + ",错误信息" + exception.message)
                        HTTPErrorCode.dealError(exception)
                    },
                )
        addDisposable(disposable, "vehicle-center/vehicleCondition/uploadFirmwareVersion")
    }

    /**
     * Builds a MotorDefendBean with fixed defaults, in which only the second constructor argument
     * follows the flag (1 or 0). It then sends that bean's night-silent window, silent key,
     * vibration protection and sensitivity fields to the server. The result is only logged.
     */
    fun saveDefendInfo(
        motorId: String,
        isOpenGuardAgainst: Boolean,
    ) {
        val defendInfo =
            MotorDefendBean(
                0,
                if (isOpenGuardAgainst) 1 else 0,
                0,
                "",
                "",
                4,
            )
        val disposable =
            EasyHttp
                .post("vehicle-center/vehicleCondition/updateVibrationInfo")
                .params("id", motorId)
                .params("nightSilentStartTime", defendInfo.muteStartTime)
                .params("nightSilentEndTime", defendInfo.muteEndTime)
                .params("nightSilentKey", defendInfo.isMute.toString())
                .params("vibrationProtection", defendInfo.vibrationProtection.toString())
                .params("vibrationSensit", defendInfo.sensit.toString())
                .upJson()
                .execute(Any::class.java)
                .doFinally {
                    disMissProgress()
                }.subscribe(
                    {
                        LogUtils.d("防护信息上报成功")
                    },
                    {
                            it ->
                        LogUtils.e("防护信息上报失败：${it.message}")
                        HTTPErrorCode.dealError(it)
                    },
                )
        addDisposable(disposable, "vehicle-center/vehicleCondition/updateVibrationInfo")
    }

    /**
     * Asks for the count of pending messages with mainType "2", and tells the view only whether
     * the count is above zero. For example, a "data" value of 3 gives true, and 0 gives false. A
     * non-200 result code produces no callback.
     */
    fun getUnReadMsgCount() {
        val disposable =
            EasyHttp.get("admin-center/message/pending/count")
                .params("mainType", "2")
                .execute(String::class.java)
                .subscribe({ result ->
                    try {
                        if (CommonUtil.returnHttpResult(result) == 200)
                            mView?.getUnReadCountSuccess(JSONObject(result).getInt("data") > 0)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "admin-center/message/pending/count")
    }

    /**
     * 手机端播放车端屏幕信息
     *
     * @param context
     * @param motorId  车辆id
     * @param type   回传给 getScreenWifiResult 的类型
     */
    fun getScreenInfo(
        context: Context,
        motorId: String,
        type: String,
    ) {
        val disposable =
            EasyHttp.get("vehicle-center/vehicleManage/getBleWifiInfo")
                .params("vid", motorId)
                .execute(ScreenWifiBean::class.java)
                .doOnSubscribe {
                    showCustomProgressDialog()
                }.doFinally {
                    disMissProgress()
                }.subscribe({ screenWifiBean ->
                    LogUtils.d("投屏信息：" + screenWifiBean)

                    // A non-empty qrCodeInfo that does not already start with "http" gets a fixed
                    // prefix prepended, so the view always receives a URL-shaped value.
                    screenWifiBean.qrCodeInfo?.let {
                        if (!it.isNullOrEmpty() && !it.startsWith("http")) {
                            screenWifiBean.qrCodeInfo = "http://www.mideto.com.cn?" + screenWifiBean.qrCodeInfo
                        }
                    }
                    // The view callback runs only from inside the license setup callback, and it
                    // ignores that callback's result. The bean reaches the view whatever the
                    // license outcome is.
                    ScreenConnectUtils.setupLicense(context, screenWifiBean) { result ->
                        mView?.getScreenWifiResult(screenWifiBean, type)
                    }
                }, {
                    LogUtils.e("投屏：获取仪表信息错误:${it.message}")
                    mView?.getScreenWifiResult(null, type)
                })
        addDisposable(disposable, "vehicle-center/vehicleManage/getBleWifiInfo")
    }

    /**
     * Builds the service grid from four fixed entries, ids 0 to 3, then asks whether roadside
     * rescue is offered. If it is, entry id 4 is inserted at index 0 so that it shows first. On
     * failure the four fixed entries are still sent, so the grid is never empty.
     */
    fun getMotorServiceControl(motorId: String) {
        val controlList = mutableListOf<CarServiceControlBean>()
        controlList.add(
            CarServiceControlBean(
                0,
                "维保预约",
                R.drawable.ic_motor_service_maintance,
            ),
        )
        controlList.add(
            CarServiceControlBean(
                1,
                "经销商门店",
                R.drawable.ic_motor_service_dealer,
            ),
        )
        controlList.add(
            CarServiceControlBean(
                2,
                "用车反馈",
                R.drawable.ic_motor_service_feedback,
            ),
        )
        controlList.add(
            CarServiceControlBean(
                3,
                "整车商城",
                R.drawable.ic_motor_service_mall,
            ),
        )

        val disposable =
            EasyHttp
                .get("vehicle-center/vehicle/rescue/getRescueEntranceInfo")
                .params("vid", motorId)
                .execute<ServiceDisplay>(ServiceDisplay::class.java)
                .subscribe({
                        serviceDisplay ->
                    serviceDisplay.run {
                        if (this.hasService) {
                            controlList.add(
                                0,
                                CarServiceControlBean(
                                    4,
                                    "道路救援",
                                    R.drawable.ic_motor_service_roadside,
                                ),
                            )
                        }
                    }
                    mView?.getMotorServiceControlResult(controlList)
                }, {
                        throwable ->
                    mView?.getMotorServiceControlResult(controlList)
                })
        addDisposable(disposable, "vehicle-center/vehicle/rescue/getRescueEntranceInfo")
    }

    /**
     * Fetches the MAC addresses queued for deletion on this vehicle, using a TypeToken for the
     * list of strings, and passes them to the view.
     */
    fun getPendingDeleteMacs(vid: String) {
        val disposable =
            EasyHttp
                .get("vehicle-center/bluetooth/getPendingDeleteMacs")
                .params("vid", vid)
                .execute<MutableList<String>>(CarMainVMPendingDeleteMacsTypeToken().type)
                .subscribe({
                    LogUtils.d("待删除的mac地址：$it")
                    mView?.getPendingDeleteMacsResult(it)
                }, {
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/bluetooth/getPendingDeleteMacs")
    }

    /**
     * Reports which MACs were deleted, through a Retrofit service interface instead of the
     * EasyHttp builder chain. A custom EasyHttp instance with a Gson converter is built on each
     * call, so the ConfirmMacDelete body is serialised as JSON. The result is only logged.
     */
    fun confirmDeleteMac(vid: String, macs: List<String>) {
        // 自定义HTTP请求服务
        val disposable =
            ConfirmMacDelete(vid, macs)
                .let { delete ->
                    val request = EasyHttp.custom().addConverterFactory(GsonConverterFactory.create(Gson())).build()
                    // The create and call steps both go through the same built request object,
                    // which returns the Observable subscribed below.
                    request.call(request.create(ConfirmMacDeleteService::class.java).upload(delete))
                }
                .subscribe(
                    {
                        LogUtils.d("确认删除mac地址成功")
                    },{
                        LogUtils.e("确认删除mac地址失败：${it.message}")
                        HTTPErrorCode.dealError(it)
                    })
        addDisposable(disposable, "vehicle-center/bluetooth/confirmMacDeleted")
    }

}
