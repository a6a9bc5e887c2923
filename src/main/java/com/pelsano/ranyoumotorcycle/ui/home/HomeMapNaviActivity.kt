/*
 * Runs a turn-by-turn navigation screen on the AMap navigation SDK and forwards each guidance
 * update to a dashboard over Bluetooth. Once the SDK reports it is initialised, a route is
 * calculated from the intent extras, and a successful calculation starts GPS navigation. Each
 * NaviInfo update becomes a hex string of turn code, remaining step distance and road name.
 * sendData wraps that string in a frame with header, length, frame type and CRC and passes it to
 * QJBTBluetoothUtils. The activity forwards its lifecycle calls to the AMapNaviView and releases
 * the navigator and Bluetooth when destroyed.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.os.Bundle
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.utils.LogUtil
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.utils.CrcUtil
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.QJBTBluetoothUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.utils.StringUtil
import okhttp3.internal.toHexString

class HomeMapNaviActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    /**
     * Holds the navigator taken from AMapNavi.getInstance in dynamicUI; it stays null until then,
     * so every use goes through a safe call and is skipped while it is null.
     */
    var aMapNavi: AMapNavi? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The navigation view needs the activity's saved state and lifecycle calls forwarded to
        // it, as onResume, onPause and onDestroy also do below.
        findViewById<AMapNaviView>(R.id.naviView).onCreate(savedInstanceState)
        DialogUtils().noticeUserDialog(
            this,
            R.string.note_user_connect_dashboard
        ) {
            // Bluetooth is set up only if the user confirms the dialog; if they decline, later
            // sendData calls still reach QJBTBluetoothUtils without that setup.
            if (it)
                QJBTBluetoothUtils.initBluetooth(this)
        }

    }


    override fun dynamicUI() {
        super.dynamicUI()
        //获取对象
        aMapNavi = AMapNavi.getInstance(application)
        val viewOptions = AMapNaviViewOptions()
        viewOptions.isNaviNight = true
        findViewById<AMapNaviView>(R.id.naviView).viewOptions = viewOptions
        //导航界面监听，取消导航时关闭页面
        findViewById<AMapNaviView>(R.id.naviView)
            .setAMapNaviViewListener(object : AMapNaviViewListener {
                override fun onNaviSetting() {

                }

                // Cancelling navigation inside the view closes the whole screen.
                override fun onNaviCancel() {
                    finish()
                }

                override fun onNaviBackClick(): Boolean {
                    return false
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

                override fun onNaviViewShowMode(p0: Int) {

                }

            })

        // 开启内部TTS功能
        aMapNavi?.setUseInnerVoice(true)
        // 添加导航监听器
        aMapNavi?.addAMapNaviListener(object : AMapNaviListener {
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

            override fun onCalculateRouteFailure(p0: Int) {

            }

            override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {

            }

            override fun onLocationChange(p0: AMapNaviLocation?) {

            }

            override fun onGetNavigationText(p0: Int, p1: String?) {

            }

            override fun onArriveDestination() {

            }

            override fun onStartNavi(p0: Int) {

            }

            override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {

            }

            override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {

            }

            override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {

            }

            override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {

            }

            override fun onReCalculateRouteForYaw() {

            }

            override fun onInitNaviSuccess() {
                //计算出行路线
                val strategy = aMapNavi?.strategyConvert(true, true, false, false, false)
                // A non-blank poiId takes precedence and plans a drive route to that POI, with no
                // start point given, using the strategy flags computed above.
                if (!intent.getStringExtra("poiId").isNullOrBlank()) {
                    aMapNavi?.calculateDriveRoute(intent.getStringExtra("poiId"), null, strategy!!)
                } else {
                    // A coordinate of 0.0 is treated as absent because it is the default value, so
                    // a destination lying exactly on latitude or longitude zero is skipped too. If
                    // neither branch applies, no route is calculated and navigation never starts.
                    if (intent.getDoubleExtra(
                            "endlatitude",
                            0.0
                        ) != 0.0 && intent.getDoubleExtra("endLongitude", 0.0) != 0.0
                    ) {
                        // This ride route starts at the user location saved in SpUtil rather than
                        // at a fresh fix, and ends at the coordinates from the intent.
                        aMapNavi?.calculateRideRoute(
                            NaviLatLng(
                                SpUtil.getUserLocationLatitude().toDouble(),
                                SpUtil.getUserLocationLongitude().toDouble()
                            ),
                            NaviLatLng(
                                intent.getDoubleExtra(
                                    "endlatitude",
                                    0.0
                                ),
                                intent.getDoubleExtra("endLongitude", 0.0)
                            )
                        )
                    }
                }

            }

            override fun onReCalculateRouteForTrafficJam() {

            }

            override fun onArrivedWayPoint(p0: Int) {

            }

            override fun onGpsOpenStatus(p0: Boolean) {

            }

            override fun onGpsSignalWeak(p0: Boolean) {

            }

            override fun onTrafficStatusUpdate() {

            }

            override fun onNaviInfoUpdate(p0: NaviInfo?) {
                // A null update sends nothing to the dashboard.
                if (p0 == null) return
                // Maps the SDK icon type to the one-byte code sent in the frame, so iconType 2
                // yields "01" and 15 yields "0B". Any value not listed yields an empty string,
                // which adds no bytes to the payload.
                val type = when (p0.iconType) {
                    2 -> "01"
                    3 -> "02"
                    4 -> "03"
                    5 -> "04"
                    6 -> "05"
                    7 -> "06"
                    8 -> "07"
                    9 -> "08"
                    10 -> "09"
                    11 -> "0A"
                    12 -> "0F"
                    14 -> "11"
                    15 -> "0B"
                    16 -> "12"
                    20 -> "0C"
                    else -> ""
                }
                // The remaining distance of the current step goes out as three bytes of hex. For
                // example, 500 becomes "1f4", and addZeroForNum pads it to six characters.
                val distance = StringUtil.addZeroForNum(p0.curStepRetainDistance.toHexString(), 6)
                // The road name is appended as hex text produced by StringUtil.str2UTF8, so its
                // byte length varies from road to road, and the frame length is computed from the
                // whole payload.
                val roaName = StringUtil.str2UTF8(p0.currentRoadName)

                // Frame type 2 carries this variable-length guidance payload.
                sendData(2, type + distance + roaName)
            }

            override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {

            }

            override fun onEndEmulatorNavi() {

            }

            override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {

            }

            override fun onGetNavigationText(p0: String?) {

            }

            override fun onPlayRing(p0: Int) {

            }

            override fun notifyParallelRoad(p0: Int) {

            }

            override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {

            }

            override fun onInitNaviFailure() {

            }

            override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {

            }

            override fun updateIntervalCameraInfo(
                p0: AMapNaviCameraInfo?,
                p1: AMapNaviCameraInfo?,
                p2: Int
            ) {

            }

            override fun onCalculateRouteSuccess(p0: IntArray?) {
                // Starting with GPS only after a successful calculation ensures there is a route
                // to follow before onNaviInfoUpdate begins to fire.
                aMapNavi?.startNavi(NaviType.GPS)
            }

            override fun showModeCross(p0: AMapModelCross?) {

            }

            override fun hideModeCross() {

            }
        })
    }


    override fun onResume() {
        super.onResume()
        findViewById<AMapNaviView>(R.id.naviView).onResume()
    }


    override fun onPause() {
        super.onPause()
        findViewById<AMapNaviView>(R.id.naviView).onPause()
    }

    /**
     * 按类型拼接帧（AA + 长度 + 类型 + 数据 + CRC）并通过蓝牙发送给仪表盘
     * @param type 帧类型，1 或 2
     * @param dataString 十六进制数据
     */
    private fun sendData(type: Int, dataString: String) {
        // The frame is built as uppercase and lowercase hex text and turned into bytes only for
        // the CRC, so dataString must contain an even number of hex characters.
        val dataHex = StringBuilder()
        when (type) {
            1 -> {
                dataHex.append("AA")
                dataHex.append("04")
                dataHex.append("01")
                dataHex.append(dataString)
                dataHex.append(StringUtil.byte2HexStr(CrcUtil.calcCrc(StringUtil.hexStr2Bytes(dataHex.toString()))))
                LogUtil.d("QJBTBluetoothUtils", dataHex.toString())
            }
            2 -> {
                dataHex.append("AA")
                // The length byte counts the payload bytes plus 3. For example, a 16-character
                // payload is 8 bytes, giving 11, which is "b" and is padded to "0b".
                dataHex.append(
                    StringUtil.addZeroForNum(
                        (3 + dataString.length / 2).toHexString(), 2
                    )
                )
                dataHex.append("02")
                dataHex.append(dataString)
                // The CRC covers everything appended so far, header and length included, and its
                // result goes at the end of the frame.
                dataHex.append(StringUtil.byte2HexStr(CrcUtil.calcCrc(StringUtil.hexStr2Bytes(dataHex.toString()))))
                LogUtil.d("QJBTBluetoothUtils", dataHex.toString())
            }
        }

        // An empty builder is sent for any type other than 1 or 2.
        QJBTBluetoothUtils.sendData(dataHex.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the SDK's shared navigator before the view so the listeners added in dynamicUI
        // stop receiving updates.
        AMapNavi.destroy()

        findViewById<AMapNaviView>(R.id.naviView).onDestroy()
        // Bluetooth is released last, after the navigator that feeds it has been torn down.
        QJBTBluetoothUtils.cleanBluetooth()
    }

    override fun getContentId(): Int {
        return R.layout.home_map_navi_activity
    }
}
