/*
 * Drives family vehicle sharing for one bound vehicle: it loads the vehicle's details, lists, adds
 * and cancels share invitations, and reclaims a share through the vehicle's Bluetooth key or a
 * network command. getMotor should run first, because it stores the vehicle id, the Bluetooth name
 * and preset key, and the Bluetooth-only flag that adding and reclaiming read later.
 * setBluetoothOperate must also be called beforehand, or recyclerFamilySharing returns without
 * doing anything. A network reclaim is confirmed by polling the invite state on the shared handler
 * until the server reports recovery or the retry budget runs out. Results reach the screen through
 * mView, and HTTP failures are logged and passed to HTTPErrorCode.
 */
package com.pelsano.ranyoumotorcycle.view_model.car

import android.app.Activity
import android.content.Intent
import android.os.Handler
import androidx.activity.result.ActivityResultLauncher
import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.car.FamilyShare
import com.pelsano.ranyoumotorcycle.beans.car.FamilyShareStatus
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatus
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.contracview.car.IFamilySharingView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.CommonUtil
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.zhouyou.http.EasyHttp

class FamilySharingModel : BaseViewModel<IFamilySharingView>() {
    /**
     * Set by getMotor; when true and no Bluetooth link is up, recyclerFamilySharing asks the user
     * to connect instead of trying the network path.
     */
    private var isOnlyBlue: Boolean = false//是否只是蓝牙模式
    /**
     * Set by getMotor and read by addFamilySharing and by the online check in
     * recyclerFamilySharing as the vehicle id.
     */
    private var mMotorId: String=""
    private var mVin: String=""

    private var mQueryCount = 0//查询状态次数
    /**
     * Bound to the constructing thread's Looper; querySetting posts its delayed polls here, and
     * runnable keeps the last one so it can be removed before the next poll.
     */
    private var handler = Handler()
    private var runnable: Runnable? = null

    /**
     * lateinit, so recyclerFamilySharing checks isInitialized before touching it.
     */
    private lateinit var mBluetoothOperate: BluetoothOperate
    /**
     * These two values are passed to the Bluetooth connect dialog when a Bluetooth-only vehicle
     * must be connected first.
     */
    private var mBleName: String? =""
    private var mBlePresetKey: String?=""


    fun setBluetoothOperate(bluetoothOperate: BluetoothOperate) {
        this.mBluetoothOperate = bluetoothOperate
    }

    /**
     * 获取车辆信息
     */
    fun getMotor(motorId: String) {
        // Stored before the request so later calls have the id even if the vehicle list fails to
        // load.
        this.mMotorId = motorId
        addDisposable(
            EasyHttp.get("user-center/account/getAccountBindVehicles").execute<List<SimpleMotorInfo>>(object : TypeToken<List<SimpleMotorInfo>>() {}.type)
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    // Takes the first vehicle whose id matches; with no match nothing is stored
                    // and the view is not told.
                    val motorInfo = it.find { item -> item.id == motorId }
                    motorInfo?.let { info ->
                        isOnlyBlue = info.isBlueTooth
                        mVin = info.vin
                        mBleName = info.bleName
                        mBlePresetKey = info.presetKey
                        mView?.getSimpleMotorInfo(info)
                    }
                }, { th: Throwable ->
                    LogUtils.d("获取车辆报错：${th.message}")
                    HTTPErrorCode.dealError(th)
                })
            , "user-center/account/getAccountBindVehicles")
    }


    /**
     * 获取家人共享的列表
     */
    fun getFamilySharingList(motorId: String, isShowLoading: Boolean = true) {
        val observable = EasyHttp.get("vehicle-center/shareVehicle/getShareInviteList").params("vehicleId", motorId)
            .execute<List<FamilyShare>>(object : TypeToken<List<FamilyShare>>() {}.type)
            .let {
                // Lets callers refresh the list silently, without the progress dialog, by passing
                // false.
                if (isShowLoading) {
                    it.doOnSubscribe { showCustomProgressDialog() }
                        .doFinally { disMissProgress() }
                } else it
            }
        addDisposable(
            observable.subscribe({
                mView?.getFamilySharingList(it)
            }, {
                LogUtils.e("获取家人共享报错：${it.message}")
                HTTPErrorCode.dealError(it)
            })
            , "vehicle-center/shareVehicle/getShareInviteList")
    }


    /**
     * 添加家人共享
     */
    fun addFamilySharing(mobile: String) {
        addDisposable(
            EasyHttp.get("vehicle-center/shareVehicle/addShareInvite")
                .params("vehicleId", mMotorId)
                .params("mobile", mobile)
                .execute<Any>()
                .doOnSubscribe { showCustomProgressDialog() }
                .doFinally { disMissProgress() }
                .subscribe({
                    mView?.addFamilySharingSuccess()
                }, {
                    LogUtils.d("添加家人共享报错：${it.message}")
                    HTTPErrorCode.dealError(it)
                })
            , "vehicle-center/shareVehicle/addShareInvite")
    }

    /**
     * 撤销家人共享
     */
    fun undoFamilySharing(familyShare: FamilyShare) {
        // Sends the Canceled state for the share; the view is always told true on success, since
        // failures go only to the error handler.
        val observable = EasyHttp.get("vehicle-center/shareVehicle/changeShareInviteState")
            .params("shareId", familyShare.id)
            .params("state", FamilyShareStatus.Canceled.value.toString())
            .execute<Any>()
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
        addDisposable(
            observable.subscribe({
                mView?.undoFamilySharingResult(true)
            }, {
                LogUtils.e("添加家人共享报错：${it.message}")
                HTTPErrorCode.dealError(it)
            })
            , "vehicle-center/shareVehicle/changeShareInviteState")
    }

    /**
     * 回收家人共享，网络指令
     */
    fun recyclerFamilyNet(familyShare: FamilyShare) {
        val observable = EasyHttp.get("vehicle-center/shareVehicle/changeShareInviteState")
            .params("shareId", familyShare.id)
            .params("state", FamilyShareStatus.Recovery.value.toString())
            .execute<Any>()
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }

        addDisposable(
            observable.subscribe({
                // Resets the poll counter so each network reclaim gets the full retry budget.
                mQueryCount = 0
                // The callback gets true when polling gave up or failed and false when the server
                // confirmed recovery, and it forwards that to the view.
                querySetting(familyShare.id) {
                    mView?.recyclerFamilySharingSuccess(it)
                }
            }, {
                LogUtils.d("回收家人共享报错：${it.message}")
                HTTPErrorCode.dealError(it)
            })
            , "vehicle-center/shareVehicle/changeShareInviteState")
    }

    /**
     * 回收家人共享，蓝牙指令
     */
    fun recyclerFamilyStatusBlue(familyShare: FamilyShare, state: Int) {
        // Reports the new state to the server after the key is handled on the Bluetooth side, so
        // success always tells the view false (not pending).
        val observable = EasyHttp.get("vehicle-center/shareVehicle/changeShareInviteStateBluetooth")
            .params("shareId", familyShare.id)
            .params("state", state.toString())
            .execute<Any>()
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
        addDisposable(
            observable.subscribe({
                mView?.recyclerFamilySharingSuccess(false)
            }, {
                LogUtils.d("回收家人共享报错：${it.message}")
                HTTPErrorCode.dealError(it)
            })
            , "vehicle-center/shareVehicle/changeShareInviteStateBluetooth")
    }

    /**
     * 回收家人共享，主要是确认用户是进行蓝牙回收操作还是网络回收操作
     */
    fun recyclerFamilySharing(activity: Activity, familyShare: FamilyShare,requestLocationLauncher: ActivityResultLauncher<Intent>) {
        if (!::mBluetoothOperate.isInitialized) return
        // Path order: no stored mac, so only the server is told; link connected, so the key is
        // deleted on the device first; Bluetooth-only vehicle, so ask to connect; otherwise check
        // online status and use the network command.
        var mac = familyShare.mac
        if (mac.isNullOrEmpty()) {
            recyclerFamilyStatusBlue(familyShare, FamilyShareStatus.Recovery.value)
            return
        }

        if (mBluetoothOperate.isConnected()){
            // The server is updated only when the device reports the key deletion succeeded;
            // otherwise the user sees a failure toast.
            mBluetoothOperate.deleteFamilyBlueKey(mac) {
                if (it) {
                    recyclerFamilyStatusBlue(familyShare, FamilyShareStatus.Recovery.value)
                } else {
                    ToastUtils.show("蓝牙指令：回收失败")
                }
            }
            return
        }

        if (isOnlyBlue) {
            DialogUtils.noticeUserDialog(activity, "请连接蓝牙后进行回收操作。", "", "去连接", "取消") {
                if (it) {
                    DialogUtils.showBleConnectDialog(activity, mBleName, mBlePresetKey, requestLocationLauncher) { }
                }
            }
            return
        }

        // getMotorOnline also reports false when the status request fails, so an error shows the
        // same offline notice.
        getMotorOnline(mMotorId) {
            if (it) {
                recyclerFamilyNet(familyShare)
            } else {
                DialogUtils.noticeUserDialog(activity, "请在车辆在线状态下进行回收操作", "", "我知道了", "") { }
            }
        }
    }

    /**
     * 轮询检查是否回收成功
     */
    private fun querySetting(inviteId: String, successCallBack: (isCancel: Boolean) -> Unit) {
        // Cancels any pending poll so only one polling chain runs at a time.
        runnable?.let { handler.removeCallbacks(it) }
        // mQueryCount is reset when a recovery starts, so attempts count per recovery; after
        // SETTING_RETRY_COUNT polls, later calls stop at once.
        mQueryCount++
        if (mQueryCount > Constants.SETTING_RETRY_COUNT) {
            LogUtils.d("循环次数到了")
            ToastUtils.show("回收操作会在车辆在线后执行,回收成功后会给您发送消息通知。")
            disMissProgress()
            successCallBack(true)
            return
        }

        addDisposable(
            EasyHttp.get("vehicle-center/shareVehicle/getShareInviteState")
                .params("shareId", inviteId)
                .retryCount(0)
                .execute<String>()
                .subscribe({
                    // The raw response is unwrapped to its data field and compared as a string
                    // with the Recovery state value.
                    val data = CommonUtil.returnHttpResultData(it as String)
                    if (data == FamilyShareStatus.Recovery.value.toString()) {
                        ToastUtils.show("回收成功")
                        successCallBack(false)
                        disMissProgress()
                    } else {
                        // Reschedules the same poll after SETTING_RETRY_DELAY; if
                        // SETTING_RETRY_COUNT were 3, calls 1 to 3 would poll and the fourth call
                        // would end with the toast and true.
                        runnable = Runnable {
                            querySetting(inviteId, successCallBack)
                        }
                        handler.postDelayed(runnable!!, Constants.SETTING_RETRY_DELAY)
                    }
                }, {
                    // A failed poll ends polling at once and reports true; retryCount(0) above
                    // keeps EasyHttp from retrying it internally.
                    disMissProgress()
                    successCallBack(true)
                    HTTPErrorCode.dealError(it)
                })
            , "vehicle-center/shareVehicle/getShareInviteState")
    }

    /**
     * 获取车辆在线状态
     */
    fun getMotorOnline(motorId: String, callBack: (isOnline: Boolean) -> Unit) {
        addDisposable(
            EasyHttp.get("vehicle-center/vehicleCondition/findCarStatus")
                .params("id", motorId)
                .execute<MotorStatus>(MotorStatus::class.java)
                .subscribe({
                    // Only isOnline from the status object is used.
                    callBack(it.isOnline)
                }, {
                    callBack(false)
                })
            , "vehicle-center/vehicleCondition/findCarStatus")
    }

}
