/*
 * Decides how a scanned screen-projection QR string should be handled, and drives the matching
 * projection SDK through its lifecycle. startScan gets camera permission and opens the scan
 * screen. The scanned text is classified by substring markers in getScreenWay, and scanResult may
 * begin an EcManager connection for EasyConnect_2. goScreenConnect or goEcActivityWithPlan records
 * the chosen way in goConnectWay, the shared state that onRelease and onDestroy later read to pick
 * which SDK to tear down. setupLicense separately runs a license check and reports the result
 * through a callback.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.amap.apis.utils.core.license.LicenseListener
import com.amap.apis.utils.core.license.LicenseManager
import com.galrevan.sdk.EryaSDK
import com.brinonex.utillibrary.util.DeviceUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.beans.car.ScreenConnectWay
import com.pelsano.ranyoumotorcycle.beans.car.ScreenWifiBean
import com.pelsano.ranyoumotorcycle.fennora.EasyConnectUtil
import com.pelsano.ranyoumotorcycle.ui.car.ScreenScanQRActivity

import net.fennora.sytaren.common.base.WifiDirectConnectHelper
import net.fennora.sytaren.ec.EcManager

object ScreenConnectUtils {

    //易联二维码中的特征字段
    const val EasyConnect = "http://www.mideto.com.cn"
    /**
     * Second marker: a QR string containing both EasyConnect and this text is classed as
     * EasyConnect_2.
     */
    private const val EasyConnect_2 = "modelid"

    //尔雅二维码中主要看platform=erya
    private const val ErYa = "https://appstore.galrevan.com"
    /**
     * Either ErYa marker on its own is enough for getScreenWay to return ErYa.
     */
    private const val ErYa_2 = "https://download.vendor.example/?platform=erya"

    private var isNeedDestroy = false

    /**
     * When true, the next onRelease for ErYa skips the SDK release once and clears the flag;
     * setNextToDestroy sets it.
     */
    var isNextToDestroy = false

    /**
     * Last projection way started; onRelease and onDestroy read it, and a teardown resets it to
     * UnKnow.
     */
    var goConnectWay = ScreenConnectWay.UnKnow

    /**
     * Opens the scan screen at once if camera permission is held; otherwise it asks for permission
     * first and shows a toast if refused. motorId is passed on as an intent extra.
     */
    fun startScan(activity: Activity, motorId: String = "") {
        if (XXPermissionUtils.isCameraGranted(activity)) {
            goScan(activity, motorId)
        } else {
            XXPermissionUtils.getCameraPermission(activity) { granted ->
                if (granted) {
                    goScan(activity, motorId)
                } else {
                    ToastUtils.showShort("未获取权限，无法使用扫码功能")
                }
            }
        }
    }

    private fun goScan(activity: Activity, motorId: String = "") {
        val intent = Intent(activity, ScreenScanQRActivity::class.java)
        intent.putExtra("motorId", motorId)
        activity.startActivity(intent)
    }


    /**
     * Returns the classified way immediately. The connection attempt below is asynchronous and its
     * listener only logs, so the caller learns nothing of its outcome from this method.
     */
    fun scanResult(value: String): ScreenConnectWay {
        val screenConnectWay = getScreenWay(value)
        LogUtils.d("投屏二维码内容:${value},投屏种类：${screenConnectWay}")
        //易联投屏：扫码后若尚未连接，先尝试连接设备
        if (screenConnectWay == ScreenConnectWay.EasyConnect_2
            && !EcManager.getManager().isPxcConnected
        ) {
            // The full scanned string is handed to the connect call, not only the marker part.
            EcManager.getManager()
                .connectDevice(value, object :
                    WifiDirectConnectHelper.OnQrConnectResultListener() {
                    override fun onError(p0: Int, p1: String?) {
                        LogUtils.d("亿联投屏连接onError：${p0}  ${p1}")
                    }

                    override fun onStart() {
                        LogUtils.d("亿联投屏开始连接")

                    }

                    override fun onConnectSuccess() {
                        LogUtils.d("亿联投屏连接成功")
                    }

                    override fun onFindDevice(p0: String?) {
                        LogUtils.d("亿联投屏onFindDevice：${p0}")
                    }

                    // Returning true lets the pair dialog be shown.
                    override fun showPairDialog(): Boolean {
                        LogUtils.d("亿联投屏showPairDialog")
                        return true
                    }
                }
                )
        }

        return screenConnectWay
    }

    fun getScreenWay(value: String): ScreenConnectWay {
        // Order matters here. ErYa is tested first, so a string holding both ErYa and EasyConnect
        // markers counts as ErYa. After that, the EasyConnect marker plus modelid gives
        // EasyConnect_2, the marker alone gives EasyConnect_1, and anything else gives UnKnow.
        return if (value.contains(ErYa) || value.contains(ErYa_2)) {
            ScreenConnectWay.ErYa
        } else if (value.contains(EasyConnect) && value.contains(EasyConnect_2)) {
            ScreenConnectWay.EasyConnect_2
        } else if (value.contains(EasyConnect)) {
            ScreenConnectWay.EasyConnect_1
        } else ScreenConnectWay.UnKnow
    }

    /**
     * Same classification as getScreenWay, except that only the first ErYa marker is checked, so a
     * string carrying just ErYa_2 falls through to the EasyConnect tests or UnKnow.
     */
    fun getScreenWayByEnum(value: String): ScreenConnectWay {
        return if (value.contains(ErYa)) {
            ScreenConnectWay.ErYa
        } else if (value.contains(EasyConnect) && value.contains(EasyConnect_2)) {
            ScreenConnectWay.EasyConnect_2
        } else if (value.contains(EasyConnect)) {
            ScreenConnectWay.EasyConnect_1
        } else ScreenConnectWay.UnKnow
    }

    /**
     * 按投屏方式开始投屏
     * @param isFinish 跳转后是否关闭当前界面
     */
    fun goScreenConnect(
        activity: Activity,
        way: ScreenConnectWay,
        easyConnect: EasyConnectUtil,
        roleLauncher: ActivityResultLauncher<Intent>,
        batteryLauncher: ActivityResultLauncher<Intent>,
        bluetoothOperate: BluetoothOperate?,
        qrUrl: String = "", isFinish: Boolean = true
    ) {
        // Recorded before any check, so onRelease acts on this way even when the bluetooth check
        // below returns early.
        goConnectWay = way
        when (way) {
            ScreenConnectWay.ErYa -> {
                // If bluetoothOperate is null, the check is skipped and ErYa projection starts.
                bluetoothOperate?.apply {
                    if (isConnecting()) {
                        ToastUtils.show("当前正在连接蓝牙，请稍后重试投屏")
                        return@goScreenConnect
                    }
                }
                LogUtils.d("尔雅投屏开始")
                // The SDK is initialised with the application context on every start, then
                // connects from the given activity.
                EryaSDK.init(activity.application)
                EryaSDK.startConnect(activity)
                if (isFinish) {
                    activity.finish()
                }
            }

            ScreenConnectWay.EasyConnect_1, ScreenConnectWay.EasyConnect_2 -> {
                // Both EasyConnect variants go through the same permission flow, which receives
                // the launchers for the role and battery requests along with qrUrl and isFinish.
                easyConnect.checkPermission(
                    activity,
                    roleLauncher,
                    batteryLauncher,
                    qrUrl, isFinish
                )
            }

            else -> {
                // An unrecognised way clears the stored projection way so it is not reused, and
                // asks for a rescan.
                MMKVDataUtils.cleanScreenConnectWay()
                ToastUtils.show("无法识别投屏方式，请重新扫码")
            }
        }
    }

    /**
     * Null gives false, as it does in isErYaConnect.
     */
    fun isEasyConnect(screenConnectWay: ScreenConnectWay?): Boolean {
        return screenConnectWay?.let {
            it == ScreenConnectWay.EasyConnect_1 ||
                    it == ScreenConnectWay.EasyConnect_2
        } ?: false
    }

    fun isErYaConnect(screenConnectWay: ScreenConnectWay?): Boolean {
        return screenConnectWay?.let {
            it == ScreenConnectWay.ErYa
        } ?: false
    }

    fun setNextToDestroy() {
        isNextToDestroy = true
    }

    /**
     * Does nothing when no EasyConnect QR is stored. Otherwise it starts the EasyConnect screen
     * with a target point derived from mTargetUri and marks the way as EasyConnect_2.
     */
    fun goEcActivityWithPlan(activity: Activity, mTargetUri: String) {
        val easyConnectQr = GaoDeRedirectUrlUtils.getEasyConnectQr()
        if (easyConnectQr.isNotEmpty()) {
            EasyConnectUtil().goEcActivityWithPlan(
                activity,
                easyConnectQr,
                GaoDeRedirectUrlUtils.getEasyConnectPointUri(mTargetUri)
            )
            goConnectWay = ScreenConnectWay.EasyConnect_2
        }
    }

    /**
     * Tears down whichever SDK goConnectWay names. The ErYa and EasyConnect releases run on new
     * threads, while the else branch disconnects on the calling thread.
     */
    fun onRelease() {
        when (goConnectWay) {
            ScreenConnectWay.ErYa -> {
                if (isNextToDestroy) {
                    LogUtils.d("投屏：跳过一次投屏销毁")
                    isNextToDestroy = false
                    return
                }
                Thread {
                    // goConnectWay is reset before the release call, whatever the release then
                    // does.
                    goConnectWay = ScreenConnectWay.UnKnow
                    LogUtils.d("投屏：销毁尔雅")
                    EryaSDK.release()
                }.start()
            }

            ScreenConnectWay.EasyConnect_1, ScreenConnectWay.EasyConnect_2 -> {
                Thread {
                    LogUtils.d("投屏：销毁亿联")
                    // The way is reset only when disconnect reports success, so a failed
                    // disconnect leaves it set for a later onRelease.
                    if (EasyConnectUtil.disconnectEc()) {
                        goConnectWay = ScreenConnectWay.UnKnow
                    }
                }.start()
            }

            else -> {
                // With no recorded way, a live EasyConnect connection is still disconnected.
                if (EasyConnectUtil.iscConnected()) {
                    EasyConnectUtil.disconnectEc()
                    goConnectWay = ScreenConnectWay.UnKnow
                }
            }
        }
    }

    /**
     * Acts only for EasyConnect ways, and only when isNeedDestroy is set; clearing the flag
     * afterwards gives one destroy for each time it is set.
     */
    fun onDestroy() {
        when (goConnectWay) {
            ScreenConnectWay.EasyConnect_1, ScreenConnectWay.EasyConnect_2 -> {
                Thread {
                    if (isNeedDestroy) {
                        EasyConnectUtil.destroyEc()
                        isNeedDestroy = false
                    }
                }.start()
            }

            else -> {}
        }
    }

    fun setupLicense(
        context: Context,
        screenWifiBean: ScreenWifiBean?,
        callBack: ((Boolean) -> Unit)?
    ) {
        // A null bean, or a null or empty deviceId or licenseId, reports false through the
        // callback without contacting the license manager.
        if (screenWifiBean?.deviceId.isNullOrEmpty() || screenWifiBean?.licenseId.isNullOrEmpty()) {
            LogUtils.e("screenWifiBean 无deviceId或者licenseId")
            callBack?.invoke(false)
            return
        }
        LogUtils.d("投屏开始鉴权")
        // The device's Android ID is passed along with the two ids from the bean.
        LicenseManager.getInstance(context).setupLicense(screenWifiBean?.licenseId
            , screenWifiBean?.deviceId, DeviceUtils.getAndroidID()
            , object : LicenseListener {
                override fun onLicenseAuthResult(code: Int, msg: String?) {
                    LogUtils.d("投屏结束鉴权,结果：${code == 1}")
                    if (code != 1) {
                        LogUtils.e("高德地图鉴权错误：${msg},code=${code},licenseId=${screenWifiBean?.licenseId},deviceId=${screenWifiBean?.deviceId}")
                    } else {
                        LogUtils.d("高德地图鉴权成功")
                    }
                    // Only code 1 counts as success; any other code is logged with both ids and
                    // reported as false.
                    callBack?.invoke(code == 1)
                }
            });
    }

}
