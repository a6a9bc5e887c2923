/*
 * Runs a remote vehicle self-check for the device stored in SpUtil and reports the outcome to an
 * ICarStateCheckView. startCheck asks the server to start detection, querySetting polls until that
 * instruction finishes, and then getResult is polled, starting 5 seconds later, until the
 * detection result arrives. The counter count and the one Handler link these steps: each poll
 * clears pending callbacks and increments count, so only one scheduled poll is pending at a time.
 * Other calls fetch maintenance reminders, the last detection result and the stored grade through
 * a CarStatusVM callback, which destroyView unregisters.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import android.os.Handler
import android.text.TextUtils
import com.google.gson.Gson
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.utils.TimeUtil
import com.pelsano.baselib.utils.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.TipStr
import com.pelsano.ranyoumotorcycle.beans.CarSettingBean
import com.pelsano.ranyoumotorcycle.beans.CheckBean
import com.pelsano.ranyoumotorcycle.beans.LastDetectionResultBean
import com.pelsano.ranyoumotorcycle.beans.MaintenanceRemindBean
import com.pelsano.ranyoumotorcycle.beans.ResultBean
import com.pelsano.ranyoumotorcycle.beans.Sensor
import com.pelsano.ranyoumotorcycle.contracview.ICarStateCheckView
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.CarStatusVM
import com.zhouyou.http.EasyHttp
import org.json.JSONObject

class CarStateCheckVM : BaseViewModel<ICarStateCheckView>(), CarStatusVM.CarSettingInfoCallBack {
    /**
     * Shared retry counter for both polling phases; startCheck resets it, and querySetting resets
     * it on completion so getResult starts its own budget from zero.
     */
    var count = 0
    /**
     * Every delayed poll goes through this Handler, so removeCallbacksAndMessages(null) cancels
     * all pending polls at once.
     */
    var handler = Handler()
    fun startCheck() {
        count = 0
        // Drops any poll left over from an earlier check so that two chains do not advance the
        // shared counter.
        handler.removeCallbacksAndMessages(null)
        val d = EasyHttp.get("vehicleData/detection")
            .params("imei", SpUtil.getImei())
            .params("channel", "2")
            .execute<String>(String::class.java).doOnSubscribe { _ ->
                showCustomProgressDialog()
            }.doOnDispose {
                // doOnDispose does not run on normal success, so the dialog stays up through
                // polling and later steps hide it.
                disMissProgress()
            }.map { `object` ->
                val json = `object`
                // The server wraps the ResultBean in a "data" field; if that field is absent
                // getString throws, and the error handler below runs.
                val dataStr = JSONObject(json).getString("data")
                Gson().fromJson(dataStr, ResultBean::class.java)
            }.subscribe({ resultBean ->
                querySetting(resultBean.serviceRequestId) {
                    // The first result poll runs only once the instruction reports done, 5000 ms
                    // later.
                    handler.postDelayed({ getResult() }, 5000)
                }
            }, {
                HTTPErrorCode.dealError(it)
                disMissProgress()
                mView?.checkError()
            })
        addDisposable(d, "vehicleData/detection")
    }


    /**
     * Builds a sample CheckBean with 39 faulted items, grade 89 and 39 sensors holding random
     * values from 0 to 99, and hands it to the view the way a real result is handed over.
     */
    private fun addTestData() {
        val checkBean = CheckBean()
        val faultList = ArrayList<com.pelsano.ranyoumotorcycle.beans.Fault>()
        checkBean.faultList = faultList
        for (i in 1..39) {
            val fault =
                com.pelsano.ranyoumotorcycle.beans.Fault("11", "故障说明", "测试项目$i")
            fault.isFault = true
            faultList.add(fault)
        }
        checkBean.grade = 89
        checkBean.gradeTime = System.currentTimeMillis()
        val sensors = ArrayList<Sensor>()
        for (i in 1..39) {
            sensors.add(
                Sensor(
                    (Math.random() * 100).toInt(),
                    (Math.random() * 100).toInt(),
                    (Math.random() * 100).toInt(),
                    (Math.random() * 100).toInt(),
                    (Math.random() * 100).toInt(),
                    (Math.random() * 100).toInt()
                )
            )

        }
        checkBean.sensor = sensors
        mView?.resultCheckBean(checkBean)

    }

    /**
     * Polls the instruction status: performStatus 1 keeps polling, 0 means done.
     */
    fun querySetting(serviceRequestId: Long, successCallBack: (() -> Unit)? = null) {
        handler.removeCallbacksAndMessages(null)
        // Allows up to SETTING_RETRY_COUNT * 9 polls; the call that pushes count past that limit
        // shows a timeout, reports checkError and stops.
        count++
        if (count > Constants.SETTING_RETRY_COUNT * 9) {
            ToastUtils.show(TipStr.TBOX_TIMEOUT)
            mView?.checkError()
            disMissProgress()
            return
        }
        val d = EasyHttp.get("vehicleData/getInstructionPerformStatus")
            .params("srid", serviceRequestId.toString())
            .retryCount(0)
            .execute<String>(String::class.java)
            .subscribe({
                // A missing data field, a non-integer performStatus or an unparsable body is
                // treated as a failed command.
                try {
                    val json = JSONObject(it)
                    val i = json.getJSONObject("data").getInt("performStatus")
                    // With performStatus 1 but no view attached, control falls through to the
                    // final else, which shows the command-failed toast.
                    if (i == 1 && mView != null) {
                        handler.postDelayed(
                            { querySetting(serviceRequestId, successCallBack) },
                            Constants.SETTING_RETRY_DELAY.toLong()
                        )
                    } else if (i == 0) {
                        // Resetting here gives getResult a fresh budget of SETTING_RETRY_COUNT
                        // attempts.
                        count = 0
                        successCallBack?.invoke()
                    } else {
                        mView?.checkError()
                        ToastUtils.show(TipStr.COMMAND_FAILED)
                        disMissProgress()
                    }
                } catch (e: Throwable) {
                    disMissProgress()
                    mView?.checkError()
                    ToastUtils.show(TipStr.COMMAND_FAILED)
                }

            }, {
                // A network error stops polling, hides the progress dialog and reports checkError
                // to the view.
                disMissProgress()
                mView?.checkError()
                HTTPErrorCode.dealError(it)
            })
        addDisposable(d, "vehicleData/getInstructionPerformStatus")
    }

    fun getResult() {
        handler.removeCallbacksAndMessages(null)
        // This limit is SETTING_RETRY_COUNT, a ninth of the instruction-status limit.
        count++
        if (count > Constants.SETTING_RETRY_COUNT) {
            ToastUtils.show(TipStr.TBOX_TIMEOUT)
            mView?.checkError()
            disMissProgress()
            return
        }
        val d = EasyHttp.get("vehicleData/getDetectionResult")
            .params("imei", SpUtil.getImei())
            .params("channel", "2")
            .retryCount(0)
            .execute<CheckBean>(CheckBean::class.java)
            .subscribe({
                // Flags each fault item whose code appears in faultCodes by comparing every pair;
                // e.g. faultCodes ["A"] with items "A" and "B" flags only "A".
                if (it.faultList != null && it.faultCodes != null) {
                    it.faultList!!.forEach { item ->
                        it.faultCodes!!.forEach { code ->
                            if (TextUtils.equals(code, item.code)) {
                                item.isFault = true
                            }
                        }
                    }
                }
                // The grade is saved before the view is notified.
                SpUtil.saveGrade(it.grade)
                mView?.resultCheckBean(it)
                disMissProgress()
            },
                {
                    // Only the returned code is used here, to decide whether to retry; the error
                    // is passed to dealError again at the end once polling gives up.
                    val code = HTTPErrorCode.dealError(it, false, false)
                    // Retry while the server reports error code 21005
                    if (mView != null && code == 21005) {
                        handler.postDelayed(
                            { getResult() },
                            Constants.SETTING_RETRY_DELAY.toLong()
                        )
                        return@subscribe
                    }
                    // On any other failure the stored grade is set to 100.
                    SpUtil.saveGrade(100)
                    disMissProgress()
                    mView?.checkError()
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(d, "vehicleData/getDetectionResult")
    }

    fun findRemindRule() {
        // mileage comes from CarStatusVM's cached settings; when that bean is null, Kotlin's
        // nullable toString sends the text "null".
        val d = EasyHttp.post("maintenanceremind/findRemindRule")
            .params("vin", SpUtil.getVin())
            .params("vid", SpUtil.getVid())
            .params("vmid", SpUtil.getVmid())
            .params("mileage", CarStatusVM.instance.mCarSettingBean?.trip.toString())
            .upJson()
            .execute<MaintenanceRemindBean>(MaintenanceRemindBean::class.java)
            .doOnSubscribe { _ -> showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // Integer division by 86,400,000 ms truncates toward zero; e.g. 1.5 days ahead
                // gives 1, and a nextTime in the past gives a negative count.
                val diffDay = (it.nextTime - it.sysDateTime) / (1000 * 3600 * 24)
                // The month interval is passed as days at 30 per month. Errors are ignored, but
                // doFinally still hides the dialog.
                mView?.resultMaintenance(
                    it.rid,
                    diffDay,
                    it.nextMileage,
                    it.maintenanceRule.month * 30,
                    it.maintenanceRule.mileage
                )
            }, {
            })
        addDisposable(d, "maintenanceremind/findRemindRule")
    }

    fun getLastDetectionResult() {
        val d = EasyHttp.get("vehicleData/getLastDetectionResult")
            .params("imei", SpUtil.getImei())
            .execute<LastDetectionResultBean>(LastDetectionResultBean::class.java)
            .doOnSubscribe { _ -> showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // Flags faults the same way getResult does; the result is tagged
                // "lastDetectionResult" for the view.
                if (it.faults != null && it.faultCodes != null) {
                    it.faults!!.forEach { item ->
                        it.faultCodes!!.forEach { code ->
                            if (TextUtils.equals(code, item.code)) {
                                item.isFault = true
                            }
                        }
                    }
                }
                mView?.resultData(it, "lastDetectionResult")
            }, {
                HTTPErrorCode.dealError(it)
            })
        addDisposable(d, "vehicleData/getLastDetectionResult")
    }

    fun getCheckTimeScorce() {
        // Registering before the request puts the callback in place before getCarSettingInfo can
        // deliver a local value.
        CarStatusVM.instance.registerCallBackCarSettingInfo(this)
        CarStatusVM.instance.getCarSettingInfo(CarStatusVM.DataFrom.Local_First, SpUtil.getVin())
    }

    override fun carSettingInfo(carStateBean: CarSettingBean) {
        // Passes the grade as text and gradeTime formatted with TimeUtil's yyyy_MM_ddHHmm pattern.
        mView?.resultScoreAndTime(
            carStateBean.grade.toString(),
            TimeUtil.timeFormat(carStateBean.gradeTime, TimeUtil.yyyy_MM_ddHHmm)
        )
    }

    override fun destroyView() {
        // Cancels pending polls so that no delayed call runs after the view is gone, and removes
        // this VM from the CarStatusVM singleton's callbacks.
        handler.removeCallbacksAndMessages(null)
        CarStatusVM.instance.unRegisterCallBackCarSettingInfo(this)
        super.destroyView()
    }
}
