/*
 * Drives a screen-projection link to a motorcycle head unit through the EcManager singleton. The
 * check chain runs in a fixed order: app permission, then Bluetooth (or Bluetooth-enabled on older
 * Android), then the call-screening role, then the battery-optimization exemption, and only then
 * goEcActivity. goEcActivity registers callbacks and, after a delayed post to the main thread,
 * opens the projection screen and can connect by QR URL. The instance fields are state shared by
 * setConnectMotorId, the data callback that stores the head unit id, and the status callback that
 * posts connect and disconnect records to the server. Role and battery requests go to caller-owned
 * launchers, and this class does not resume the chain after them.
 */
package com.pelsano.ranyoumotorcycle.fennora

import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import com.hjq.device.compat.DeviceOs
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.zhouyou.http.EasyHttp
import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.common.base.WifiDirectConnectHelper
import net.fennora.sytaren.common.entity.EcMotoAuthUser
import net.fennora.sytaren.ec.EcDataCallback
import net.fennora.sytaren.ec.EcManager
import kotlin.text.contains

/**
 * Holds per-connection state, so the same instance must receive setConnectMotorId and then a go*
 * call for uploads to carry the right ids.
 */
class EasyConnectUtil {

    /**
     * Empty until setConnectMotorId is called; while it is empty, uploadEcConnectData sends
     * nothing.
     */
    private var mCurMotorId = "" //当前连接的摩托车id

    /**
     * Head unit id from onReceiveCarHuid, sent as thirdId in connection records; a null huid is
     * stored as the text "null" because toString is called on the nullable value.
     */
    private var mCurCarHUID = ""

    /**
     * Filled from onReceiveCarName the same way, so a null name becomes "null".
     */
    private var mCurCarName = ""

    companion object {

        /**
         * Returns whether a link existed before the call, and asks the manager to disconnect only
         * in that case.
         */
        fun disconnectEc(): Boolean {
            val iscConnected = iscConnected()
            if (iscConnected) {
                EcManager.getManager().disconnectEc()
            }
            return iscConnected
        }

        fun destroyEc() {
            EcManager.getManager().onDestroy()
        }

        /**
         * True when ecStatus is 1, the value the status callback treats as connected, or when the
         * manager reports isPxcConnected; either alone is enough.
         */
        fun iscConnected(): Boolean {
            return EcManager.getManager().ecStatus == 1 || EcManager.getManager().isPxcConnected
        }

    }

    fun setConnectMotorId(motorId: String) {
        mCurMotorId = motorId
    }

    /**
     * Registers three callbacks on the shared manager each time a go* method runs. The auth
     * callback answers with the stored login mobile and nickname, which is null when no user info
     * is stored. The data callback caches the name and head unit id. The status callback uploads a
     * record on status 1 or 2 and ignores any other value.
     */
    private fun initEcCallback() {
        EcManager.getManager().setMotoAuthCallBack {
            //在这里将鉴权用户信息报给SDK
            val userInfo = MMKVDataUtils.userInfo
            EcManager.getManager().setMotoUser(
                EcMotoAuthUser(
                    MMKVDataUtils.getLoginMobile(),
                    userInfo?.nickName
                )
            )
        }
        EcManager.getManager().setEcDataCallback(object : EcDataCallback() {
            //车机当前互联方式
            override fun onReceiveConnectType(connectType: Int) {
            }

            override fun onReceiveCarName(carName: String?) {
                mCurCarName = carName.toString()
                LogUtils.d("亿联：获取到carName=$carName")
            }

            override fun onReceiveCarHuid(huid: String?) {
                LogUtils.d("亿联：获取到huid=$huid")
                mCurCarHUID = huid.toString()
            }
        })

        // Reads mCurCarHUID at the moment a status arrives, so a huid delivered after status 1 is
        // not part of that connect record.
        EcManager.getManager().setEcStatusCallback { status ->
            when (status) {
                1 -> {
                    LogUtils.d("亿联投屏：互联成功")
                    uploadEcConnectData(mCurMotorId, mCurCarHUID, true)
                }

                2 -> {
                    LogUtils.d("亿联投屏：互联断开连接")
                    uploadEcConnectData(mCurMotorId, mCurCarHUID, false)
                }
            }
        }
    }

    /**
     * Starts the check chain; if the app-level permission request is denied, the chain stops
     * without any message.
     */
    fun checkPermission(
        activity: Activity,
        roleLauncher: ActivityResultLauncher<Intent>,
        batteryLauncher: ActivityResultLauncher<Intent>,
        qrUrl: String = "",
        isFinish: Boolean = true
    ) {
        if (XXPermissionUtils.isFennoRaPermissionGranted(activity)) {
            checkBluePermission(activity, roleLauncher, batteryLauncher, qrUrl, isFinish)
        } else {
            XXPermissionUtils.getFennoRaPermission(activity) { granted ->
                if (granted) {
                    checkBluePermission(activity, roleLauncher, batteryLauncher, qrUrl, isFinish)
                }
            }
        }
    }

    /**
     * On Android 12 (API 31) and later, the role check runs once the Bluetooth request returns,
     * with either outcome. Below that version, a disabled Bluetooth adapter ends the chain
     * silently.
     */
    fun checkBluePermission(
        activity: Activity,
        roleLauncher: ActivityResultLauncher<Intent>,
        batteryLauncher: ActivityResultLauncher<Intent>,
        qrUrl: String = "",
        isFinish: Boolean = true
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {   //判断是否为Android12或以上版本
            //动态申请蓝牙链接权限
            if (XXPermissionUtils.isConnBluePermissionGranted(activity)) {   //判断蓝牙权限是否开启
                //判断是否需要RequestRole权限
                checkRequestRole(activity, roleLauncher, batteryLauncher, qrUrl, isFinish)
            } else {
                XXPermissionUtils.getConnBluePermission(activity) { granted ->
                    checkRequestRole(activity, roleLauncher, batteryLauncher, qrUrl, isFinish)
                }
            }
        } else {    //非Android12及以上版本
            //判断蓝牙是否开启
            if (BluetoothOperate.isBlueEnable()) {
                //判断是否需要RequestRole权限
                checkRequestRole(activity, roleLauncher, batteryLauncher, qrUrl, isFinish)
            }
        }
    }

    /**
     * 动态申请后台位置信息权限
     */
    fun checkBgLocationPermission(
        activity: Activity,
        roleLauncher: ActivityResultLauncher<Intent>,
        batteryLauncher: ActivityResultLauncher<Intent>,
        qrUrl: String = "",
        isFinish: Boolean = true
    ) {
        // Background location applies from Android 10 (API 29). Earlier versions and
        // already-granted cases go straight to the role check, while a denial shows a toast and
        // stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!XXPermissionUtils.isBgLocationGranted(activity)) {
                XXPermissionUtils.getBgLocationPermission(activity) { granted ->
                    if (granted) {
                        //判断是否需要RequestRole权限
                        checkRequestRole(activity, roleLauncher, batteryLauncher, qrUrl, isFinish)
                    } else {
                        ToastUtils.showShort("拒绝在后台获取设备位置将无法使用投屏功能")
                    }
                }
            } else {
                //判断是否需要RequestRole权限
                checkRequestRole(activity, roleLauncher, batteryLauncher, qrUrl, isFinish)
            }
        } else {
            //判断是否需要RequestRole权限
            checkRequestRole(activity, roleLauncher, batteryLauncher, qrUrl, isFinish)
        }
    }

    /**
     * 判断是否需要通过RequestRole申请来电筛选角色
     */
    private fun checkRequestRole(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        batteryLauncher: ActivityResultLauncher<Intent>,
        qrUrl: String = "",
        isFinish: Boolean = true
    ) {
        // When the role is needed, the system role request is launched on the caller's launcher
        // and this method ends. Otherwise the battery exemption decides the next step: either open
        // the projection screen, finishing the activity if isFinish is set, or launch the
        // exemption request on batteryLauncher.
        if (isNeedCheckRequestRole(activity)) {
            val roleManager = activity.getSystemService(Context.ROLE_SERVICE) as RoleManager
            val callServiceIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
            launcher.launch(callServiceIntent)
        } else {
            checkRequestIgnoreBatteryOptimization(activity) { ignore ->
                if (ignore) {
                    goEcActivity(activity, qrUrl)
                    if (isFinish) {
                        activity.finish()
                    }
                } else {
                    //去开启后台运行权限
                    requestIgnoreBatteryOptimization(activity, batteryLauncher)
                }

            }
        }
    }

    /**
     * 是否需要检测跳转到【往来通信权限】页面
     * @param activity
     */
    private fun isNeedCheckRequestRole(activity: Activity) =
        if (DeviceOs.isMagicOs()) {
            false // 如果当前是 魔术OS 系统就直接返回 false
        } else {
            // Both the app's targetSdkVersion and the device SDK must be at least 31; for example,
            // an app targeting 30 on an Android 12 device skips the role request.
            activity.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.S
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        }

    /**
     * 检测是否有开启后台运行权限
     * @param activity
     */
    fun checkRequestIgnoreBatteryOptimization(activity: Activity, callBack: (Boolean) -> Unit) {
        // Calls back synchronously with the current result; no request is made here.
        callBack(hasIgnoreBatteryOptimization(activity))
    }

    /**
     * 检测是否有开启后台运行权限
     */
    private fun hasIgnoreBatteryOptimization(activity: Activity): Boolean {
        val hasIgnored: Boolean
        val packageName: String = activity.packageName
        val pm: PowerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        hasIgnored = pm.isIgnoringBatteryOptimizations(packageName)
        // If the app is not exempt but no activity can handle the exemption request, this returns
        // true, so the flow proceeds instead of waiting on a dialog that cannot be shown.
        if (!hasIgnored) {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:$packageName")
            return intent.resolveActivity(activity.packageManager) == null
        }
        return hasIgnored
    }

    /**
     * 去开启后台运行权限
     */
    fun requestIgnoreBatteryOptimization(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        val intent = Intent()
        val packageName: String = activity.packageName
        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        intent.data = Uri.parse("package:$packageName")
        // If intent is unresolvable, simply skips the dialog.
        if (intent.resolveActivity(activity.packageManager) != null) {
            launcher.launch(intent)
        }
    }

    /**
     * Opens the projection screen first, then connects by QR and plans the route to planUri once
     * connected; an empty qrUrl only opens the screen.
     */
    fun goEcActivityWithPlan(activity: Activity, qrUrl: String, planUri: Uri) {
        LogUtils.d("投屏:亿联url=$qrUrl")
        initEcCallback()
        // Callbacks are registered before the post, so they are already in place when the screen
        // opens after the 300 delay argument.
        CBThreadPoolExecutor.runOnMainThread(Runnable {
            EcManager.getManager().toEcActivity(activity, activity.intent)
            if (qrUrl.isNotEmpty()) {
                connectDeviceWithQrPlan(activity, qrUrl, planUri)
            }
        }, 300)

    }

    private fun connectDeviceWithQrPlan(activity: Activity, qrUrl: String, planUri: Uri) {
        EcManager.getManager().connectDevice(qrUrl, object : WifiDirectConnectHelper.OnQrConnectResultListener() {

            /**
             * 连接失败
             *
             * @param errCode 错误码
             * @param msg     错误信息
             */
            override fun onError(errCode: Int, msg: String?) {
                LogUtils.d("亿联连接onError：$errCode=$msg")
                // An error whose message contains the already-connected marker text is handled
                // like success, so an existing link still gets the route planned.
                if (!msg.isNullOrEmpty() && msg.contains("已连接")) {
                    EcManager.getManager().planRoute(activity, planUri)
                }
            }

            /**
             * 连接开始
             */
            override fun onStart() {
                LogUtils.d("开始亿联连接")
            }

            override fun showPairDialog(): Boolean {
                return true
            }

            /**
             * 连接成功
             */
            override fun onConnectSuccess() {
                LogUtils.d("亿联连接onConnectSuccess")
                // Route planning uses the activity captured when goEcActivityWithPlan was called.
                EcManager.getManager().planRoute(activity, planUri)
            }

            /**
             * 确认是亿联的设备
             */
            override fun onFindDevice(device: String?) {

            }

        })
    }

    /**
     * Unlike goEcActivityWithPlan, the QR connect starts before the screen opens, and no route is
     * planned afterwards.
     */
    fun goEcActivity(activity: Activity, qrUrl: String = "") {
        initEcCallback()
        CBThreadPoolExecutor.runOnMainThread(Runnable {
            if (qrUrl.isNotEmpty()) {
                connectDeviceWithQr(qrUrl)
            }
            EcManager.getManager().toEcActivity(activity, activity.intent)
        }, 300)
    }



    /**
     * Same steps in the same order as goEcActivity.
     */
    fun goMapActivity(activity: Activity, qrUrl: String = "") {
        initEcCallback()
        CBThreadPoolExecutor.runOnMainThread(Runnable {
            if (qrUrl.isNotEmpty()) {
                connectDeviceWithQr(qrUrl)
            }
            EcManager.getManager().toEcActivity(activity, activity.intent)
        }, 300)
    }

    /**
     * Starts the QR connection without acting on any outcome; only success is logged.
     */
    private fun connectDeviceWithQr(qrUrl: String) {
        EcManager.getManager().connectDevice(qrUrl, object : WifiDirectConnectHelper.OnQrConnectResultListener() {

            /**
             * 连接失败
             *
             * @param errCode 错误码
             * @param msg     错误信息
             */
            override fun onError(errCode: Int, msg: String?) {

            }

            /**
             * 连接开始
             */
            override fun onStart() {

            }

            override fun showPairDialog(): Boolean {
                return true
            }

            /**
             * 连接成功
             */
            override fun onConnectSuccess() {
                LogUtils.d("亿联连接成功")
            }

            /**
             * 确认是亿联的设备
             */
            override fun onFindDevice(device: String?) {

            }

        })
    }

    /**
     * Checks only isPxcConnected, so it can return false while the companion's iscConnected
     * returns true because ecStatus is 1.
     */
    fun isConnected() = EcManager.getManager().isPxcConnected

    /**
     * 上传亿联互联数据
     */
    private fun uploadEcConnectData(motorId: String, uid: String, isConnect: Boolean) {
        // A record needs a motor id; without one, the method returns before any request is made.
        if (motorId.isEmpty()) {
            LogUtils.d("")
            return
        }
        // Posts a JSON body with state "1" for connect or "0" for disconnect, the head unit id as
        // thirdId and the motor id as vid. The response body is ignored, and failures are only
        // logged, with no retry.
        EasyHttp.post("vehicle-center/vehicleManage/easyLink/insertConnectionRecord")
            .params("state", if (isConnect) "1" else "0")
            .params("thirdId", uid)
            .params("vid", motorId)
            .upJson()
            .execute(Any::class.java)
            .subscribe({
                LogUtils.d("上传亿联连接记录成功")
            }, { error ->
                LogUtils.e("上传亿联连接记录错误：${error.message}")
            })

    }

}
