/*
 * Applies one display setting to a vehicle, over Bluetooth when a connected BluetoothOperate is
 * set, otherwise through the server. On the server path, setState returns a trace id, and
 * querySetting polls findState with it on a Handler delay until the result is "1", a request fails
 * or the retry limit is reached. On the Bluetooth path, a successful write is followed by
 * saveMotorSet, which stores the value on the server and then reports success to the view.
 * setBluetoothOperate supplies the vid used by both paths, and destroyView cancels any pending
 * poll.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import android.os.Handler

import com.google.gson.Gson
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.app.SaveMotorConditionService
import com.pelsano.ranyoumotorcycle.beans.car.IShowBean
import com.pelsano.ranyoumotorcycle.beans.request.RequestSetVehicleCondition
import com.pelsano.ranyoumotorcycle.beans.request.SetVehicleConditionBean
import com.pelsano.ranyoumotorcycle.contracview.car.IShowChildView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.zhouyou.http.EasyHttp

import retrofit2.converter.gson.GsonConverterFactory

class IShowChildVM : BaseViewModel<IShowChildView>() {

    /**
     * Stays null until setBluetoothOperate is called; while it is null or disconnected, changes go
     * through the server path.
     */
    private var mBluetoothOperate: BluetoothOperate? = null

    /**
     * Counts findState polls for the current setting and is compared against
     * Constants.SETTING_RETRY_COUNT; reset when a new server request starts and in destroyView.
     */
    private var mQueryCount = 0
    /**
     * Holds the scheduled poll so that it can be removed before another is posted or when the view
     * is destroyed.
     */
    private var runnable: Runnable? = null

    private var mMotorId: String = ""

    /**
     * A no-argument Handler binds to the looper of the thread that creates this view model, so
     * polls run there.
     */
    private var handler = Handler()

    fun setBluetoothOperate(motorId: String, bluetoothOperate: BluetoothOperate) {
        mBluetoothOperate = bluetoothOperate
        mMotorId = motorId
    }

    /**
     * When isClose is true, 0 is sent instead of the bean's value; on the Bluetooth path, a
     * non-numeric value makes Integer.parseInt throw before anything is written.
     */
    fun changeIShowSet(iShowBean: IShowBean, position: Int, isClose: Boolean = false) {
        if (mBluetoothOperate == null || mBluetoothOperate?.isConnected() == false) {
            changeMotorCommSetNet(iShowBean, position, isClose)
        } else {
            // Only the first four characters of the key are written, for example key "AB12CD" with
            // value "3" becomes ("AB12", 3); the callback's traceId is stored on the server as the
            // request's first field.
            mBluetoothOperate?.writeParamSetControl(iShowBean.key.substring(0, 4),
                    if (isClose) 0 else Integer.parseInt(iShowBean.value)) { isSuccess, traceId, key, value ->
                if (isSuccess) {
                    //保存到网络
                    saveMotorSet(iShowBean, position, isClose, traceId)
                } else {
                    // A failed Bluetooth write is reported for this position, and nothing is saved
                    // to the server.
                    mView?.setMotorSetResult(false, iShowBean, position)
                    ToastUtils.show("设置失败")
                }
            }
        }
    }

    /**
     *下发指令值
     */
    private fun changeMotorCommSetNet(iShowBean: IShowBean, position: Int, isClose: Boolean = false) {
        // Restarts the count so that each new setting gets the full number of polls.
        mQueryCount = 0
        val disposable =
                EasyHttp.post("vehicle-center/vehicleCondition/setState")
                        .params("vid", mMotorId) //车辆ID
                        .params("parameter", iShowBean.key)
                        .params("state", if (isClose) "0" else iShowBean.value)
                        .upJson()
                        .execute(String::class.java)
                        .doOnSubscribe {
                            showCustomProgressDialog()
                        }
                        .subscribe({
                            // The data part of the response serves as the trace id for polling;
                            // the progress dialog opened on subscribe stays up while polling goes
                            // on.
                            val of = CommonUtil.returnHttpResultData(it as String)
                            LogUtils.d("驻车指令下发成功：$of")
                            querySetting(iShowBean, position, of) {
                            }
                        }, {
                            // A failed setState request closes the dialog and reports failure
                            // without polling.
                            disMissProgress()
                            mView?.setMotorSetResult(false, iShowBean, position)
                            HTTPErrorCode.dealError(it)
                        })
        addDisposable(disposable, "vehicle-center/vehicleCondition/setState")
    }

    /**
     *查询设置结果
     */
    private fun querySetting(
            iShowBean: IShowBean,
            position: Int,
            traceId: String,
            successCallBack: () -> Unit
    ) {
        // Removes any poll that is already queued, so that at most one is pending.
        if (runnable != null) {
            handler.removeCallbacks(runnable)
        }
        // Pre-increment: with a limit of 3, calls one to three send a query and the fourth gives
        // up, closing the dialog and reporting failure.
        if (++mQueryCount > Constants.SETTING_RETRY_COUNT) {
            LogUtils.d("循环次数到了")
            ToastUtils.show("保存失败")
            disMissProgress()
            mView?.setMotorSetResult(false, iShowBean, position)
            return
        }
        // retryCount(0) makes each poll a single attempt; repeats come only from this method
        // rescheduling itself.
        val disposable = EasyHttp.get("vehicle-center/vehicleCondition/findState")
                .params("traceId", traceId)
                .retryCount(0)
                .execute(String::class.java)
                .subscribe({
                    val findState = CommonUtil.returnHttpResultData(it as String)
                    // Only "1" ends polling as a success; any other result schedules another call
                    // with the same trace id and callback.
                    when (findState) {
                        "1" -> {
                            ToastUtils.show("设置成功")
                            successCallBack.invoke()
                            disMissProgress()
                        }
                        else -> {
                            runnable = Runnable {
                                querySetting(iShowBean, position, traceId, successCallBack)
                            }
                            handler.postDelayed(
                                    runnable,
                                    Constants.SETTING_RETRY_DELAY
                            )
                        }
                    }
                }, {
                    // A transport error ends polling at once, even if retries remain.
                    disMissProgress()
                    mView?.setMotorSetResult(false, iShowBean, position)
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/vehicleCondition/findState")
    }


    /**
     *保存
     */
    private fun saveMotorSet(iShowBean: IShowBean, position: Int, isClose: Boolean, time: Long) {
        // Builds a single-item request: the trace id, the vid, the four-character key and a value
        // normalised through parseInt, so "07" is stored as "7".
        val condition = RequestSetVehicleCondition(
                time, mMotorId,
                arrayListOf(
                        SetVehicleConditionBean(
                                iShowBean.key.substring(0, 4),
                                if (isClose) 0.toString() else Integer.parseInt(iShowBean.value).toString()
                        )
                )
        )
        // A dedicated Retrofit client with a Gson converter, so that the service can serialise the
        // RequestSetVehicleCondition body.
        val request = EasyHttp.custom()
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()


        // doFinally closes the dialog on both success and error; only success tells the view.
        val disposable = request.call(request.create(SaveMotorConditionService::class.java).save(condition))
                .doOnSubscribe {
                    showCustomProgressDialog()
                }
                .doFinally {
                    disMissProgress()
                }
                .subscribe({
                    // The view is told the setting succeeded once the save succeeds.
                    mView?.setMotorSetResult(true, iShowBean, position)
                }, {
                    LogUtils.e(it)
                    HTTPErrorCode.dealError(it)
                })
        addDisposable(disposable, "vehicle-center/vehicleControl/setVehicleCondition")
    }


    /**
     * Cancels the pending poll so that it cannot run after the view is gone, and clears the
     * counter before the base cleanup.
     */
    override fun destroyView() {
        if (runnable != null) {
            handler.removeCallbacks(runnable)
        }
        mQueryCount = 0
        super.destroyView()
    }
}
