/*
 * Runs a single-origin, single-destination driving navigation and shows its progress as a
 * scrolling text list. dynamicUI sets up the map view, the speech engine and the list adapter,
 * then registers this activity as the navigation and parallel-road listener and fills the start
 * and end lists. onInitNaviSuccess reads those lists to request a route, and
 * onCalculateRouteSuccess starts navigation on the result. During navigation, onNaviInfoUpdate
 * appends a line built from the latest speed that onLocationChange stored, while
 * onGetNavigationText speaks each prompt. onDestroy releases the view, the speech engine and the
 * navigator.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.os.Bundle
import android.speech.tts.TextToSpeech

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.AMapException
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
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
import com.amap.api.navi.model.NaviLatLng
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.ranyoumotorcycle.adapter.car.NavInfoAdapter
import com.pelsano.ranyoumotorcycle.databinding.ActivitySingleRouteCalculateBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

import java.util.Locale

/**
 * 单起始点导航控件
 *
 */
class SingleRouteCalculateActivity :
    BaseActivity<ActivitySingleRouteCalculateBinding, BaseViewModel<IBaseView>>(),
    AMapNaviListener, ParallelRoadListener, TextToSpeech.OnInitListener {

    /** mAMapNavi 高德导航对象 */
    private var mAMapNavi: AMapNavi? = null
    /**
     * Kept so dynamicUI can forward it to naviView.onCreate; it is null when the activity starts
     * without saved state.
     */
    private var mSavedInstanceState: Bundle? = null

    /** mNavInfoAdapter 导航数据适配器 */
    private lateinit var mNavInfoAdapter: NavInfoAdapter
    /**
     * Written only by onLocationChange and read by onNaviInfoUpdate, so the list shows 0.0 until
     * the first non-null location arrives.
     */
    private var mCurSpeed: Float = 0f

    /** mEndLatlng 规划终点 */
    private var mEndLatlng: NaviLatLng = NaviLatLng(40.084894, 116.603039)

    /** mStartLatlng 规划起点 */
    private var mStartLatlng = NaviLatLng(39.825934, 116.342972)
    /**
     * sList and eList each hold one point because calculateDriveRoute takes lists; they stay empty
     * if the setup block in dynamicUI throws before the add calls.
     */
    private val sList: MutableList<NaviLatLng> = ArrayList()
    private val eList: MutableList<NaviLatLng> = ArrayList()
    /**
     * Left empty, so the route runs directly from origin to destination with no intermediate
     * stops.
     */
    private var mWayPointList: List<NaviLatLng> = ArrayList()
    /**
     * Assigned in dynamicUI; onDestroy checks isInitialized before stopping it, since the activity
     * can be destroyed before setup has run.
     */
    private lateinit var textToSpeech: TextToSpeech

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSavedInstanceState = savedInstanceState
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // The map view follows the activity lifecycle by hand: onCreate here, then onResume,
        // onPause and onDestroy in the matching activity methods.
        mViewBinding.naviView.onCreate(mSavedInstanceState)
        // 导航界面配置
        val viewOptions = AMapNaviViewOptions()
        viewOptions.setTilt(0) // 地图倾斜角度
        mViewBinding.naviView.viewOptions = viewOptions // 将配置应用到naviView上
        // 语音播报配置
        textToSpeech = TextToSpeech(this, this)
        // 设置音调、语速
        textToSpeech.setPitch(1.0f)
        textToSpeech.setSpeechRate(1.0f)
        // 导航数据更新控件配置
        mNavInfoAdapter = NavInfoAdapter()
        mViewBinding.naviRecycler.adapter = mNavInfoAdapter
        mViewBinding.naviRecycler.layoutManager = LinearLayoutManager(this)
        try {
            // 导航初始化
            mAMapNavi = AMapNavi.getInstance(applicationContext)
            // 设置导航监听
            mAMapNavi?.addAMapNaviListener(this)
            // 设置平行路监听
            mAMapNavi?.addParallelRoadListener(this)
            // 设置应用内外播放模式
            mAMapNavi?.setUseInnerVoice(true, false);
            // 设置模拟导航的行车速度
            mAMapNavi?.setEmulatorNaviSpeed(75);
            sList.add(mStartLatlng)
            eList.add(mEndLatlng)
        } catch (e: AMapException) {
            // On failure the lists may remain empty, and mAMapNavi keeps whatever value it had
            // reached.
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        mViewBinding.naviView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mViewBinding.naviView.onPause()
    }

    /**
     * 导航初始化成功回调。
     * 初始化成功后调用 AMapNavi::calculateDriveRoute 方法算路
     */
    override fun onInitNaviSuccess() {
        /*
         * 方法:
         *   int strategy=mAMapNavi.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, multipleroute);
         * 参数:
         * @congestion 躲避拥堵
         * @avoidhightspeed 不走高速
         * @cost 避免收费
         * @hightspeed 高速优先
         * @multipleroute 多路径
         *
         * 转换失败时使用策略 0
         */
        var strategy = 0;
        try {
            // Only the first flag (avoid congestion) is true, so the route prefers less congested
            // roads with no toll, highway or multi-route preferences.
            strategy = mAMapNavi!!.strategyConvert(
                true,
                false,
                false,
                false,
                false
            );
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The outcome arrives asynchronously in onCalculateRouteSuccess or
        // onCalculateRouteFailure; the three lists are read here, so they must already be filled.
        mAMapNavi!!.calculateDriveRoute(sList, eList, mWayPointList, strategy);
    }

    /**
     * The cross, lane and mode-cross callbacks are left empty; this activity adds nothing to what
     * the navigation view draws itself.
     */
    override fun showCross(cross: AMapNaviCross) {
    }

    override fun hideCross() {
    }

    override fun showLaneInfo(laneInfos: Array<AMapLaneInfo>, laneBackgroundInfo: ByteArray, laneRecommendedInfo: ByteArray
    ) {
    }

    override fun showLaneInfo(laneInfo: AMapLaneInfo) {
    }

    override fun hideLaneInfo() {
    }

    /**
     * 导航播报文字回调，并进行语音播报。
     * @param windex 播报类型
     * @param warning 播报文字
     */
    override fun onGetNavigationText(windex: Int, warning: String?) {
        // The prompt type and text are logged before speaking so each prompt can be traced.
        LogUtils.d("语音播报：p0=$windex,p1=$warning")
        // 进行语音播报
        textToSpeech.speak(warning, TextToSpeech.QUEUE_ADD, Bundle(), "2")
    }

    override fun onGetNavigationText(text: String?) {
    }

    override fun onEndEmulatorNavi() {
    }

    override fun onArriveDestination() {
        // The arrival entry is added without scrolling, unlike info updates, so it may sit below
        // the visible area.
        mNavInfoAdapter.addData("到达目的地")
    }

    override fun onArrivedWayPoint(wayPointIndex: Int) {
    }

    /**
     * 路线计算失败回调
     * @param errorInfo 错误信息
     */
    override fun onCalculateRouteFailure(errorInfo: AMapCalcRouteResult?) {
        // 错误码查看：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/
        val errorCode = if (errorInfo != null) {
            errorInfo.errorCode
        } else {
            null
        }
        val errorDesc = if (errorInfo != null) {
            errorInfo.errorDescription
        } else {
            null
        }
        // When errorInfo is null, both values are null and concatenation prints them literally,
        // e.g. "错误码=null,Error Message= null".
        LogUtils.d("路线计算失败：错误码=" + errorCode +
                ",Error Message= " + errorDesc)
        LogUtils.d(
            "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/"
        )
        // The toast shows errorDetail rather than the code; the safe calls turn a null result into
        // the text null instead of throwing.
        ToastUtils.show("errorInfo：" + errorInfo?.errorDetail
                + ", Message：" + errorInfo?.errorDescription
        )
    }

    override fun onCalculateRouteFailure(errorInfo: Int) {
    }

    override fun notifyParallelRoad(parallelRoadStatus: Int) {
    }

    override fun onGpsSignalWeak(b: Boolean) {
    }

    override fun onInit(p0: Int) {
        // The language is set once the engine is ready; a failure is only logged.
        if (p0 == TextToSpeech.SUCCESS) {
            val result = textToSpeech.setLanguage(Locale.CHINA)
            // Only these two results count as success; any other value, including
            // LANG_COUNTRY_VAR_AVAILABLE, LANG_MISSING_DATA or LANG_NOT_SUPPORTED, just logs, and
            // later speak calls still run.
            if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE && result != TextToSpeech.LANG_AVAILABLE) {
                LogUtils.d("本地语音TTS不支持")
            }
        }
    }

    override fun onInitNaviFailure() {
    }

    /**
     * 开始导航回调，可能为GPS导航，模拟导航。
     * @param naviMode 导航类型，GPS导航，模拟导航。
     */
    override fun onStartNavi(naviMode: Int) {
        // Added once per navigation start, before any info lines.
        mNavInfoAdapter.addData("开始")
    }

    override fun onPlayRing(p0: Int) {
    }

    /**
     * 位置变化回调，记录当前速度。
     *
     * @param naviLocation 当前位置信息
     */
    override fun onLocationChange(naviLocation: AMapNaviLocation?) {
        // A null location is ignored, so the previously stored speed stays in use.
        if (naviLocation == null) {
            return
        }
        // 记录当前速度
        mCurSpeed = naviLocation.speed
    }

    /**
     * 导航信息回调，将导航数据追加到列表并滚动到最后一条。
     */
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        naviInfo ?: return
        // One entry per update joins the turn icon, step and route distances, next road, arrival
        // time and speed, ending with a separator line.
        val naviInfoText = StringBuffer()
            .append("导航图标类型=" + naviInfo.iconType + "  ") // 导航图标类型（转向icon类型）
            .append("当前路段剩余距离=" + naviInfo.curStepRetainDistance + "m  ") // 当前路段剩余距离
            .append("下条路名=" + naviInfo.nextRoadName + "  ") // 下条路名
            .append("路线剩余距离=" + naviInfo.pathRetainDistance + "m  ") // 路线剩余距离
            .append("预计到达时间=" + TimeUtils.millis2String(
                TimeUtils.getNowMills() + naviInfo.pathRetainTime * 1000, "HH:mm"
            ) + " ") // 路线剩余时间,单位：秒
            .append("当前时速=" + mCurSpeed + " km/h") // 当前速度
            .append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")

        val item: String = naviInfoText.toString()
        mNavInfoAdapter.addData(item)
        // size - 1 is the index of the entry just added, so the list is never empty at this point.
        mViewBinding.naviRecycler.smoothScrollToPosition(mNavInfoAdapter.data.size - 1)
    }

    /**
     * 当GPS状态发生变化的回调。
     * @param openStatus GPS是否可用
     */
    override fun onGpsOpenStatus(openStatus: Boolean) {
    }

    override fun showModeCross(aMapModelCross: AMapModelCross) {
    }

    override fun hideModeCross() {
    }

    /**
     * 路线计算成功回调
     */
    override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {
        // Navigation begins as soon as any route is computed, with no user confirmation, and the
        // route result itself is not inspected.
        mAMapNavi!!.startNavi(2); // 开始模拟导航
    }

    /**
     * 路线计算成功回调,多路径算路成功后的回调函数
     * @param routeIds 路线id数组
     */
    override fun onCalculateRouteSuccess(routeIds: IntArray) {
    }

    override fun onTrafficStatusUpdate() {
    }

    override fun onReCalculateRouteForTrafficJam() {
    }

    override fun onReCalculateRouteForYaw() {
    }

    override fun updateCameraInfo(aMapNaviCameraInfos: Array<AMapNaviCameraInfo>
    ) {
    }

    override fun updateIntervalCameraInfo(aMapNaviCameraInfo: AMapNaviCameraInfo, aMapNaviCameraInfo1: AMapNaviCameraInfo, b: Int) {
    }

    override fun onServiceAreaUpdate(aMapServiceAreaInfos: Array<AMapServiceAreaInfo>
    ) {
    }

    override fun notifyParallelRoad(parallelRoadStatus: AMapNaviParallelRoadStatus
    ) {
    }

    override fun onNaviRouteNotify(naviTravelView: AMapNaviRouteNotifyData) {
    }

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat) {
    }

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo) {
    }

    /**
     * 拥堵路段信息展示回调
     *
     * @param naviPathSituations 异常路段信息
     */
    // Not a callback of the served AMap navi SDK.
    fun onUpdatePathSituation(naviPathSituations: Array<AMapNaviPathSituationInfo>
    ) {
    }

    /**
     * The traffic facility callbacks and the other empty overrides exist only to satisfy the
     * listener interfaces.
     */
    override fun OnUpdateTrafficFacility(info: AMapNaviTrafficFacilityInfo) {
    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<AMapNaviTrafficFacilityInfo>
    ) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewBinding.naviView.onDestroy()
        // stop clears any queued prompts before shutdown releases the engine.
        if (::textToSpeech.isInitialized) {
            textToSpeech.stop()
            textToSpeech.shutdown()
        }
        // stopNavi ends the running session first; the static destroy then releases the shared
        // navigator obtained by getInstance.
        if (null != mAMapNavi) {
            mAMapNavi!!.stopNavi()
            AMapNavi.destroy()
        }
    }

}
