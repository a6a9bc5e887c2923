/*
 * Runs turn-by-turn navigation in an AMap navigation view and sends each guidance update over
 * Bluetooth through the BluetoothOperate singleton. dynamicUI reads the simulation flag from the
 * launch intent and registers this activity as a Bluetooth listener. It then configures the view,
 * issues the start-navigation command and schedules the start of navigation one second later, then
 * starts BleService in the foreground. onNaviInfoUpdate turns each NaviInfo into an icon code, two
 * distances and an arrival time for writeNavigateControl, while arrival or cancellation sends the
 * end command or closes the screen. onDestroy undoes the setup in turn: end command, view
 * teardown, timer cancel, navi stop, listener removal and service stop.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.os.Bundle
import com.amap.api.maps.AMapException
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPathSituationInfo
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.clj.fastble.data.BleDevice
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.pelsano.ranyoumotorcycle.beans.car.MotorStatusBean
import com.pelsano.ranyoumotorcycle.databinding.ActivityNavigationBinding
import com.pelsano.ranyoumotorcycle.services.BleService
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import java.util.Timer
import java.util.TimerTask

/**
 * The activity implements the navigation, navi-view and Bluetooth listener interfaces itself. The
 * same instance is registered with the AMapNavi instance, the navi view and the Bluetooth helper,
 * and it is removed from the navi instance and the Bluetooth helpers in onDestroy.
 */
class NavigationActivity :
    BaseActivity<ActivityNavigationBinding, BaseViewModel<IBaseView>>(),
    BluetoothDataUtils.BlueOperateListener,
    AMapNaviListener, AMapNaviViewListener, BluetoothOperate.BlueConnectListener {

    /**
     * Read by the delayed start task when it fires: true starts NaviType.EMULATOR, false starts
     * NaviType.GPS. It stays false when the launch intent has no EMULATOR extra.
     */
    private var isEmulation = false
    /**
     * Assigned only inside the try block of dynamicUI. If getInstance throws AMapException it is
     * never set, so onDestroy checks isInitialized before stopping navigation.
     */
    private lateinit var mAMapNavi: AMapNavi
    private lateinit var mBluetoothUtils: BluetoothOperate
    /**
     * Kept as a field so onDestroy can cancel a start that is still pending when the screen closes
     * within the first second.
     */
    private var mStartNaviTimer: Timer? = null


    companion object {
        /**
         * Intent extra key. Its boolean value selects simulated driving instead of GPS navigation.
         */
        const val EMULATOR = "EMULATOR"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mViewBinding.acNaviView.onCreate(savedInstanceState)
    }

    override fun dynamicUI() {
        super.dynamicUI()
        if (intent.hasExtra(EMULATOR)) {
            isEmulation = intent.getBooleanExtra(EMULATOR, false)
        }
        /*----------蓝牙控制初始化---------*/
        mBluetoothUtils = BluetoothOperate.mInstance
        //添加操作回调
        mBluetoothUtils.addBlueOperateListener(
            NavigationActivity::class.java.name, this
        )
        // Both Bluetooth registrations are keyed by this class name, and onDestroy removes them by
        // the same key.
        mBluetoothUtils.addBlueConnectListener(NavigationActivity::class.java.name, this)

        /*------------导航初始化-------------*/
        val mAMapNaviViewOptions = AMapNaviViewOptions()
        mAMapNaviViewOptions.setTilt(0)   //设置视图的倾斜角度
        mAMapNaviViewOptions.isAfterRouteAutoGray = true  //设置走过的路线是否置灰
        mViewBinding.acNaviView.viewOptions = mAMapNaviViewOptions  //设置导航参数
        mViewBinding.acNaviView.setAMapNaviViewListener(this)   //设置导航监听

        /*-------创建导航实例-------*/
        try {
            // Everything from here to the timer sits inside the try block. An AMapException skips
            // listener setup, speech, the start command and the delayed start. The foreground
            // service below is still started.
            mAMapNavi = AMapNavi.getInstance(applicationContext)
            mAMapNavi.addAMapNaviListener(this)
            mAMapNavi.setUseInnerVoice(true, true) //开启内部语音播报
            mAMapNavi.setEmulatorNaviSpeed(25) //设置导航模拟速度
            mAMapNavi.startSpeak()
            //写入开始导航返回大类
            mBluetoothUtils.writeStartNavigateControl()
            //1s后 启动导航
            mStartNaviTimer = Timer()
            // The start command above is issued before this task is scheduled, so it precedes the
            // navigation start by about a second. The TimerTask runs on the Timer's own background
            // thread, not the main thread. It reads isEmulation when it fires, so the flag's value
            // at that time decides the mode.
            mStartNaviTimer?.schedule(object : TimerTask() {
                override fun run() {
                    if (isEmulation) {
                        mAMapNavi.startNavi(NaviType.EMULATOR)
                    } else {
                        mAMapNavi.startNavi(NaviType.GPS)
                    }
                }
            }, 1000)
        } catch (e: AMapException) {
            e.printStackTrace()
        }
        //启动后台服务
        val serviceIntent = Intent(this, BleService::class.java)
        // The service is started whether or not navigation setup succeeded, and onDestroy stops it
        // again.
        startForegroundService(serviceIntent)
    }

    override fun onStartNavi(type: Int) {
        LogUtils.d("开始导航")
    }

    /**
     * Fires when a simulated route ends and sends the same end command as a real arrival.
     * onDestroy writes that command again when the screen closes.
     */
    override fun onEndEmulatorNavi() {
        LogUtils.d("到达目的地")
        mBluetoothUtils.writeEndNavigateControl()
    }

    override fun onArriveDestination() {
        LogUtils.d("到达目的地")
        mBluetoothUtils.writeEndNavigateControl()
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        // A null update is dropped, so nothing is logged or written to Bluetooth for it.
        if(naviInfo==null) return
        //预计到达时间（毫秒）
        val arriveMills = TimeUtils.getNowMills() + naviInfo.pathRetainTime * 1000
        // The log line carries the same values as the Bluetooth write below, plus the local time
        // of the update formatted as HH:mm:ss and the arrival as HH:mm.
        LogUtils.d(
            //指令时间
            "指令时间：" + TimeUtils.millis2String(
                TimeUtils.getNowMills(),
                "HH:mm:ss"
            ) + "，"
                    //图标类型 byte
                    + "图标类型=" + iconType2BleType(naviInfo.iconType) + "，"
                    //当前路段剩余距离
                    + "当剩距离=" + naviInfo.curStepRetainDistance + "m，"
                    //总剩余距离
                    + "总剩距离=" + naviInfo.pathRetainDistance + "m，"
                    //预计到达时间
                    +
                    "预计到达=" + TimeUtils.millis2String(
                arriveMills,
                "HH:mm"
            ) + " "
                    + "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"
        )
        // The arguments are the two-digit icon code, the metres left in the current step, the
        // metres left on the whole route, and the arrival time in whole seconds. The division
        // truncates, so 123,456,789 ms becomes 123,456.
        mBluetoothUtils.writeNavigateControl(
            iconType2BleType(naviInfo.iconType),
            naviInfo.curStepRetainDistance,
            naviInfo.pathRetainDistance,
            (arriveMills / 1000).toInt()
        )
    }

    /**
     * The navi view follows the activity lifecycle: onCreate, onResume, onPause and onDestroy are
     * each forwarded to it.
     */
    override fun onResume() {
        super.onResume()
        if (mViewBinding.acNaviView != null) {
            mViewBinding.acNaviView.onResume()
        }
    }


    override fun onPause() {
        super.onPause()
        if (mViewBinding.acNaviView != null) {
            mViewBinding.acNaviView.onPause()
        }
    }

    //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
    override fun onDestroy() {
        // The end command is written on every destroy, even when onArriveDestination or
        // onEndEmulatorNavi has already written it.
        super.onDestroy()
        //写入结束导航返回大类
        mBluetoothUtils.writeEndNavigateControl()
        if (mViewBinding.acNaviView != null) {
            mViewBinding.acNaviView.onDestroy()
        }
        // Cancelling the timer drops a start that has not fired yet. If it has already fired,
        // stopNavi below ends the session.
        mStartNaviTimer?.cancel()
        if (::mAMapNavi.isInitialized) {
            mAMapNavi.stopNavi()
            mAMapNavi.removeAMapNaviListener(this)
        }
        //移除回调
        BluetoothDataUtils.mInstance
            .removeBlueOperateListener(NavigationActivity::class.java.name)
        mBluetoothUtils.removeBlueConnectListener(NavigationActivity::class.java.name)
        //关闭服务
        stopService(Intent(this, BleService::class.java))
    }

    /**
     * 将导航icontype转BleType类型
     */
    private fun iconType2BleType(iconType: Int): String {
        // Icon types map to two-digit decimal strings for the Bluetooth command. For example, 15
        // gives "11" and 26 gives "15", and both 9 and 20 give "10". Any type not listed, such as
        // 1, falls back to "00". The keys are distinct, so the branch order does not change the
        // result.
        return when (iconType) {
            0 -> "00"
            3 -> "03"
            4 -> "04"
            6 -> "06"
            7 -> "07"
            8 -> "08"
            5 -> "05"
            15 -> "11"
            26 -> "15"
            25 -> "14"
            19 -> "09"
            20 -> "10"
            23 -> "16"
            2 -> "02"
            28 -> "17"
            18 -> "13"
            11 -> "12"
            9 -> "10"
            else -> "00"
        }
    }

    /**
     * finish leads to onDestroy, which sends the end command, stops navigation and stops the
     * service.
     */
    override fun onNaviCancel() {
        finish()
    }

    // Not a callback of the served AMap navi SDK.
    fun onStopSpeaking() {
        TODO("Not yet implemented")
    }

    // Not a callback of the served AMap navi SDK.
    fun onViewTypeChanged(p0: AmapPageType?) {
        TODO("Not yet implemented")
    }

    // Not a callback of the served AMap navi SDK.
    fun onAMapNaviViewExit() {
        TODO("Not yet implemented")
    }

    override fun onNaviBackClick(): Boolean {
        return false
    }

    // Not a callback of the served AMap navi SDK.
    fun onStrategyChanged(p0: Int) {
        TODO("Not yet implemented")
    }

    override fun onNaviMapMode(p0: Int) {
    }

    override fun onNaviTurnClick() {
    }

    override fun onNextRoadClick() {
    }

    override fun onScanViewButtonClick() {
    }

    override fun onLockMap(p0: Boolean) {
    }

    override fun onNaviViewLoaded() {
    }

    override fun onMapTypeChanged(p0: Int) {
    }

    override fun onNaviSetting() {
    }

    override fun onNaviViewShowMode(p0: Int) {
    }

    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {
    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {
    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {
    }

    override fun showCross(p0: AMapNaviCross?) {
    }

    override fun hideCross() {
    }

    override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {
    }

    override fun showLaneInfo(p0: AMapLaneInfo?) {
    }

    override fun hideLaneInfo() {
    }

    override fun onCalculateRouteSuccess(p0: IntArray?) {
    }

    override fun onCalculateRouteFailure(p0: Int) {
    }

    override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {
    }

    override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {
    }

    // Not a callback of the served AMap navi SDK.
    fun onBroadcastModeChanged(p0: Int) {
        TODO("Not yet implemented")
    }

    // Not a callback of the served AMap navi SDK.
    fun onScaleAutoChanged(p0: Boolean) {
        TODO("Not yet implemented")
    }

    // Not a callback of the served AMap navi SDK.
    fun onDayAndNightModeChanged(p0: Int) {
        TODO("Not yet implemented")
    }

    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {
    }

    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {
    }

    override fun onPlayRing(p0: Int) {
    }

    override fun onLocationChange(p0: AMapNaviLocation?) {
    }

    override fun onReCalculateRouteForYaw() {
    }

    override fun onReCalculateRouteForTrafficJam() {
    }

    override fun onArrivedWayPoint(p0: Int) {
    }

    override fun onGpsOpenStatus(p0: Boolean) {
    }

    override fun onInitNaviFailure() {
    }

    override fun onInitNaviSuccess() {
    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {
    }

    override fun onGetNavigationText(p0: Int, p1: String?) {
    }

    override fun onGetNavigationText(p0: String?) {
    }

    override fun onGpsSignalWeak(p0: Boolean) {
    }

    // Not a callback of the served AMap navi SDK.
    fun onControlMusicVolumeModeChanged(p0: Int) {
        TODO("Not yet implemented")
    }

    // Not a callback of the served AMap navi SDK.
    fun onListenToVoiceDuringCallChanged(p0: Boolean) {
        TODO("Not yet implemented")
    }

    override fun hideModeCross() {
    }

    override fun showModeCross(p0: AMapModelCross?) {
    }

    override fun updateIntervalCameraInfo(
        p0: AMapNaviCameraInfo?,
        p1: AMapNaviCameraInfo?,
        p2: Int
    ) {
    }

    // Not a callback of the served AMap navi SDK.
    fun onEagleChanged(p0: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
    }

    // Not a callback of the served AMap navi SDK.
    fun onUpdatePathSituation(p0: Array<out AMapNaviPathSituationInfo>?) {
    }

    override fun notifyParallelRoad(p0: Int) {
    }

    override fun onScanResult(isScanSuccess: Boolean) {
    }

    override fun onStartConnect() {
    }
    override fun onBlueErrLog(errMeg: String) {
    }
    override fun dispatchControlResult(isSuccess: Boolean) {
    }

    override fun onScanStarted() {
    }

    override fun onScanning(bleDevice: BleDevice) {
    }

    override fun onTrafficStatusUpdate() {
    }

    override fun onMotorStatusUpdate(motorStatus: MotorStatusBean) {

    }

    /**
     * Only a disconnect shows the dialog. The activity finishes when the callback reports false
     * and keeps navigating otherwise. A connect report does nothing here.
     */
    override fun onConnectResult(isConnect: Boolean) {
        if (!isConnect) {
            DialogUtils.noticeUserDialog(this, "蓝牙已断开连接，是否继续导航？", "") {
                if (!it) {
                    finish()
                }
            }
        }
    }
}
