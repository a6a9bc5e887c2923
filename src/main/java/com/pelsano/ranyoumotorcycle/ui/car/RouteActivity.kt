/*
 * Lets the user pick a start and an end point, marks them on the map, and asks the shared AMapNavi
 * instance to plan driving routes once both are set. Points come back from
 * ChooseNavigatePointActivity as JSON and enter through chooseStartPoint or chooseEndPoint, which
 * call calculateDriveRoute. The navigator reports results to onCalculateRouteSuccess, which draws
 * one overlay per route into mRouteOverlays and fills the horizontal route list. A list tap or the
 * automatic first choice runs chooseRoutes, which highlights that overlay and selects its route id
 * in the navigator. The navigate buttons then open NavigationActivity, and the MapView lifecycle
 * is forwarded from the activity's own callbacks.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.PersistableBundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviPathSituationInfo
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviPoi
import com.amap.api.navi.view.RouteOverLay
import com.amap.api.services.core.PoiItemV2
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.brinonex.utillibrary.util.AppUtils
import com.brinonex.utillibrary.util.DeviceUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.CalculateRouteAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.car.MyAMapNaviPath
import com.pelsano.ranyoumotorcycle.databinding.ActivityRouteBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.widget.TitleView
import java.util.Locale

/**
 * des：计算路线
 */
class RouteActivity : BaseActivity<ActivityRouteBinding, BaseViewModel<IBaseView>>(),
    AMapNaviListener, AMap.OnMyLocationChangeListener, AMap.OnMapClickListener {

    /**
     * Start and end points of the route. They are set only by chooseStartPoint and chooseEndPoint,
     * and calculateDriveRoute dereferences both with !!.
     */
    private var mStartPoiItem: PoiItemV2? = null
    private var mEndPoiItem: PoiItemV2? = null

    /**
     * Assigned in dynamicUI. initClick reads it in MapUtilsNew.initAMapWithLocation, so dynamicUI
     * must run first or the lateinit access throws.
     */
    private lateinit var mAMap: AMap
    private lateinit var mAMapNavi: AMapNavi
    /**
     * Set by the route list's click listener to the path of the tapped entry.
     */
    private var mChooseAMapNaviPath: AMapNaviPath? = null
    /**
     * First usable location fix. Only onMyLocationChange sets it, and only while it is still null,
     * so later fixes never replace it.
     */
    private var mCurLatLng: LatLng? = null
    private lateinit var mCalculateRouteAdapter: CalculateRouteAdapter

    /**
     * Vehicle description handed to the navigator through setCarInfo before any route is
     * calculated.
     */
    private lateinit var aMapCarInfo: AMapCarInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mViewBinding.acRouteMap?.onCreate(savedInstanceState)
    }

    /**
     * Builds the map, navigator and route list, then checks location permission. Everything here
     * must exist before initClick wires buttons that use mAMap and mAMapNavi.
     */
    override fun dynamicUI() {
        super.dynamicUI()

        mAMap = mViewBinding.acRouteMap.map
        if (isDarkTheme()) {
            //设置夜间模式
            mAMap.mapType = AMap.MAP_TYPE_NIGHT
        } else {
            //设置标准模式
            mAMap.mapType = AMap.MAP_TYPE_NORMAL
        }

        aMapCarInfo = AMapCarInfo()
        aMapCarInfo.carNumber = "11"// TODO: 手动传入车牌号
        aMapCarInfo.carNumber = "京A12345"
        aMapCarInfo.motorcycleCC = 4
        aMapCarInfo.isRestriction = true

        //获取导航实例
        mAMapNavi = AMapNavi.getInstance(applicationContext)
        // Registration is paired with removeAMapNaviListener in onDestroy. getInstance returns a
        // shared navigator, so this activity keeps receiving its callbacks until that removal.
        mAMapNavi.addAMapNaviListener(this)

        //使用内置语音
        mAMapNavi.setUseInnerVoice(true, true)

        mAMapNavi.setEmulatorNaviSpeed(75)
        mAMapNavi.setCarInfo(aMapCarInfo)

        mCalculateRouteAdapter = CalculateRouteAdapter()
        // Marks only the tapped item as chosen and clears the flag on all others. For example,
        // with three routes and a tap at position 1, items 0 and 2 become false, item 1 becomes
        // true, and chooseRoutes(1) highlights the overlay at index 1.
        mCalculateRouteAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            mCalculateRouteAdapter.data.forEachIndexed { index, item ->
                run {
                    item.isChoose = position == index
                    if (item.isChoose) {
                        mChooseAMapNaviPath = item.aMapNaviPath
                        chooseRoutes(index)
                    }
                }
            }
            // A full refresh is used because a tap can change the flag on several items at once.
            mCalculateRouteAdapter.notifyDataSetChanged()
        })

        mViewBinding.acRouteRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mViewBinding.acRouteRecycler.adapter = mCalculateRouteAdapter

        requestPermission()
    }

    override fun initClick() {
        super.initClick()

        mViewBinding.title.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })
        mViewBinding.title.setRightListener(object : TitleView.OnTitleViewRightClickListener {
            override fun onTitleViewRightClick() {
                showTips()
            }
        })

        // Both point buttons open the same chooser. Which point is updated depends only on which
        // launcher receives the result.
        mViewBinding.acRouteStart.clickWithTrigger {
            startLauncher.launch(
                Intent(
                    this@RouteActivity,
                    ChooseNavigatePointActivity::class.java
                )
            )
        }

        mViewBinding.acRouteEnd.clickWithTrigger {
            endLauncher.launch(
                Intent(
                    this@RouteActivity,
                    ChooseNavigatePointActivity::class.java
                )
            )
        }

        mViewBinding.acRouteMyLocation.clickWithTrigger {
            showMapCenter()
        }

        MapUtilsNew.initAMapWithLocation(mAMap, this, this, null)

        mViewBinding.acRouteNavigate.clickWithTrigger {
            navigate(false)
        }

        mViewBinding.acRouteNavigateEmulator.clickWithTrigger {
            navigate(true)
        }

        // Hidden gesture. Every tap on the title row increments mEmulator, and the tenth resets it
        // to 0. If the navigate bar is already visible at that moment, the emulator button is
        // shown, so release builds can reach it too.
        mViewBinding.acRouteTitleLl.clickWithTrigger {
            mEmulator++
            if (mEmulator == 10) {
                mEmulator = 0
                if (mViewBinding.acRouteNavigateLl.isVisible) {
                    mViewBinding.acRouteNavigateEmulator.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * With permission already granted, it only checks GPS and offers the settings screen.
     * Otherwise it asks with a rationale and does the same GPS check after a grant. A refusal, or
     * declining the GPS dialog, ends the flow silently.
     */
    private fun requestPermission() {
        if (XXPermissionUtils.isLocationGranted(this)) {
            if (!LocationUtils.isGpsEnabled()) {
                DialogUtils.showOpenGpsDialog(this) {
                    if (it) {
                        LocationUtils.openGpsSettings()
                    }
                }
            }
        } else {
            XXPermissionUtils.getLocationPermission(this, "当你需要在地图上展示自己当前位置时，需要申请使用“定位”权限，是否前往申请？") {
                if (it) {
                    if (!LocationUtils.isGpsEnabled()) {
                        DialogUtils.showOpenGpsDialog(this) { b ->
                            if (b) {
                                LocationUtils.openGpsSettings()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tap counter for the hidden emulator gesture on the title row.
     */
    private var mEmulator = 0

    /**
     * Navigation needs background location. When the permission is missing, navigation starts from
     * the permission callback instead of right away.
     */
    private fun navigate(isEmulator: Boolean) {
        if (XXPermissionUtils.isBgLocationGranted(this)) {
            startNavigate(isEmulator)
        } else {
            XXPermissionUtils.getBgLocationPermission(this) {
                startNavigate(isEmulator)
            }
        }
    }

    /**
     * Only the emulator flag is passed along. The route itself was chosen on the shared navigator
     * through selectRouteId in chooseRoutes.
     */
    private fun startNavigate(isEmulator: Boolean) {
        val intent = Intent(this, NavigationActivity::class.java)
        intent.putExtra("EMULATOR", isEmulator)
        startActivity(intent)
    }

    private fun calculateDriveRoute() {
        // Removes the overlays of the previous calculation before a new request is made.
        clearRoute()

        // Both points must be set before this runs; chooseStartPoint and chooseEndPoint call it
        // only once both have been chosen.
        // The POI's navigation entrance is preferred over its raw coordinate when present.
        val startLatLng = MapUtilsNew.latLonPoint2LatLng(mStartPoiItem!!.poiNavi?.enter ?: mStartPoiItem!!.latLonPoint)
        val endLatLng = MapUtilsNew.latLonPoint2LatLng(mEndPoiItem!!.poiNavi?.enter ?: mEndPoiItem!!.latLonPoint)
        mAMapNavi.calculateDriveRoute(
            NaviPoi(mStartPoiItem?.title, startLatLng, mStartPoiItem?.poiId),
            NaviPoi(mEndPoiItem?.title, endLatLng, mEndPoiItem?.poiId),
            null,
            10
        )
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Results other than RESULT_OK, and a missing or empty "navigatePoi"
     * extra, are ignored.
     */
    private val startLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it?.resultCode == RESULT_OK) {
            val navigatePoi = it.data!!.getStringExtra("navigatePoi")
            if (!navigatePoi.isNullOrEmpty()) {
                val poiItem = navigatePoi.let { it1 -> GsonUtils.fromJson(it1, PoiItemV2::class.java) }
                chooseStartPoint(poiItem)
            }
        }
    }

    /**
     * Mirror of startLauncher that routes the parsed point to chooseEndPoint.
     */
    private val endLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it?.resultCode == RESULT_OK) {
            val navigatePoi = it.data!!.getStringExtra("navigatePoi")
            if (!navigatePoi.isNullOrEmpty()) {
                val poiItem = navigatePoi.let { it1 -> GsonUtils.fromJson(it1, PoiItemV2::class.java) }
                chooseEndPoint(poiItem)
            }
        }
    }

    //清除线路
    private fun clearRoute() {
        // Each overlay is removed from the map before the array is emptied. Clearing only the
        // array would leave the lines drawn.
        val routeMapsize: Int = mRouteOverlays.size()
        for (i in 0 until routeMapsize) {
            mRouteOverlays.valueAt(i).removeFromMap()
        }
        mRouteOverlays.clear()
    }

    /**
     * Route overlays keyed by route id. SparseArray keeps its keys in ascending order, so index i
     * means the i-th smallest id. For example, with ids 12, 13 and 14, index 0 is route 12.
     */
    private val mRouteOverlays = SparseArray<RouteOverLay>()

    //绘制路线
    private fun drawRoutes(routeId: Int, path: AMapNaviPath) {
        // Flattens the camera before each overlay is added.
        mAMap.moveCamera(CameraUpdateFactory.changeTilt(0f))
        val overlay = RouteOverLay(mAMap, path, this)
        //true:绘制被拥堵的路段信息
        overlay.setTrafficLine(false)
        overlay.addToMap()

        mRouteOverlays.put(routeId, overlay)
    }

    /**
     * Raised on every selection so the latest chosen route draws above all earlier ones. It is
     * never reset.
     */
    private var zIndex = 1
    /**
     * An index outside the overlay range is ignored. Every overlay is dimmed to 0.4 opacity, then
     * the chosen one is restored to 1 and raised. Selecting the id in the navigator comes before
     * reading naviPath, so the restriction toast refers to the chosen route.
     */
    private fun chooseRoutes(index: Int) {
        if (index < mRouteOverlays.size()) {
            val routeId = mRouteOverlays.keyAt(index)

            //突出选择的那条路
            for (i in 0 until mRouteOverlays.size()) {
                val key = mRouteOverlays.keyAt(i)
                mRouteOverlays[key]?.setTransparency(0.4f)
            }
            mRouteOverlays[routeId]?.let {
                it.setTransparency(1f)
                it.setZindex(zIndex++)
            }

            mAMapNavi.selectRouteId(routeId)
            //查看限行
            mAMapNavi.naviPath.restrictionInfo?.let {
                if (!it.restrictionTitle.isNullOrEmpty()) {
                    ToastUtils.show(it.restrictionTitle)
                }
            }
        }
    }

    /**
     * Stores the point, shows its title in bold, and adds a start marker. If an end already
     * exists, the camera frames both points and routing starts. Otherwise the camera centers on
     * the start alone.
     */
    private fun chooseStartPoint(poiItem: PoiItemV2) {
        //添加起点图标
        mStartPoiItem = poiItem
        mViewBinding.acRouteStart.text = mStartPoiItem?.title?.let { it }
        mViewBinding.acRouteStart.setTextColor(ContextCompat.getColor(this, R.color.font_bold))

        mStartPoiItem?.let {
            MapUtilsNew.addMarker(this, mAMap, R.drawable.icon_track_infm_startpoint, it)

            // A destination chosen before the start is routed once the start is chosen.
            mEndPoiItem?.let { endPoi ->
                MapUtilsNew.animateCameraByPoiItemList(mAMap, listOf(it, endPoi))

                calculateDriveRoute()
            } ?: MapUtilsNew.animateCameraByPoiItem(mAMap, it)
        }
    }

    /**
     * Same flow as chooseStartPoint for the destination, with the end marker. Whichever point is
     * chosen second triggers routing.
     */
    private fun chooseEndPoint(poiItem: PoiItemV2) {
        //添加终点图标
        mEndPoiItem = poiItem
        mViewBinding.acRouteEnd.text = mEndPoiItem?.title?.let { it }
        mViewBinding.acRouteEnd.setTextColor(ContextCompat.getColor(this, R.color.font_bold))

        mEndPoiItem?.let { endPoi ->
            MapUtilsNew.addMarker(this, mAMap, R.drawable.icon_track_infm_endtpoint, endPoi)

            // The route is calculated only once a start has been chosen.
            mStartPoiItem?.let { startPoi ->
                MapUtilsNew.animateCameraByPoiItemList(mAMap, listOf(startPoi, endPoi))

                calculateDriveRoute()
            } ?: MapUtilsNew.animateCameraByPoiItem(mAMap, endPoi)
        }
    }

    override fun onInitNaviFailure() {
        LogUtils.d("导航初始化失败")
    }

    override fun onInitNaviSuccess() {
        LogUtils.d("导航初始化成功")
    }

    /**
     * Both failure overloads show the same toast and ignore the error details.
     */
    override fun onCalculateRouteFailure(p0: Int) {
        ToastUtils.show("路径规划失败")
    }

    override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {
        ToastUtils.show("路径规划失败")
    }

    /**
     * Shows the bottom panel and the route list, and adds a 162 dp bottom margin so the map sits
     * above the panel. The emulator button starts visible only in debug builds.
     */
    override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {
        mViewBinding.acRouteNavigateLl.visibility = View.VISIBLE
        mViewBinding.acRouteNavigateEmulator.visibility = if (AppUtils.isAppDebug()) View.VISIBLE else View.GONE
        mViewBinding.acRouteRecycler.visibility = View.VISIBLE

        val layoutParams = mViewBinding.acRouteMap.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(0, 0, 0, SizeUtils.dp2px(162))
        mViewBinding.acRouteMap.layoutParams = layoutParams

        // mAMap.clear() removes every map overlay, including the start and end markers, not just
        // the route lines.
        clearRoute()
        mAMap.clear()

        mCalculateRouteAdapter.setList(mutableListOf())

        if (p0 != null) {
            val naviPaths = mAMapNavi.naviPaths
            //第一条路线默认选中
            var chooseFirst = true
            // Ids missing from naviPaths are skipped. chooseFirst turns false after the first id
            // even when that id was skipped, so then no list item starts out chosen.
            p0.routeid.forEach { routeId ->
                naviPaths.get(routeId)?.let {
                    drawRoutes(routeId, it)

                    mCalculateRouteAdapter.addData(MyAMapNaviPath(chooseFirst, routeId, it))
                }
                chooseFirst = false
            }

            // Selects the overlay at index 0, the one with the smallest route id.
            if (p0.routeid.isNotEmpty()) {
                //选择路线
                chooseRoutes(0)
            }
        }
    }

    /**
     * The navigation callbacks from here on, except onCalculateRouteSuccess(AMapCalcRouteResult),
     * have empty bodies, because this screen only plans routes.
     */
    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {

    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {

    }

    /**
     * Only the AMapCalcRouteResult overload above processes results. This one does nothing.
     */
    override fun onCalculateRouteSuccess(p0: IntArray?) {

    }

    override fun onEndEmulatorNavi() {

    }

    override fun onArriveDestination() {

    }

    override fun onArrivedWayPoint(p0: Int) {

    }

    override fun onGetNavigationText(p0: Int, p1: String?) {

    }

    override fun onGetNavigationText(p0: String?) {

    }

    override fun onGpsOpenStatus(p0: Boolean) {

    }

    override fun onGpsSignalWeak(p0: Boolean) {

    }

    override fun onLocationChange(p0: AMapNaviLocation?) {

    }

    override fun onNaviInfoUpdate(p0: NaviInfo?) {

    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {

    }

    override fun onPlayRing(p0: Int) {

    }

    override fun onReCalculateRouteForTrafficJam() {

    }

    override fun onReCalculateRouteForYaw() {

    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {

    }

    override fun onStartNavi(p0: Int) {

    }

    override fun onTrafficStatusUpdate() {

    }

    // Not a callback of the served AMap navi SDK.
    fun onUpdatePathSituation(p0: Array<out AMapNaviPathSituationInfo>?) {

    }

    override fun showCross(p0: AMapNaviCross?) {

    }

    override fun showLaneInfo(p0: AMapLaneInfo?) {

    }

    override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {

    }

    override fun showModeCross(p0: AMapModelCross?) {

    }

    override fun hideCross() {

    }

    override fun hideLaneInfo() {

    }

    override fun hideModeCross() {

    }

    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {

    }

    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {

    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {

    }

    override fun updateIntervalCameraInfo(p0: AMapNaviCameraInfo?, p1: AMapNaviCameraInfo?, p2: Int) {

    }

    override fun notifyParallelRoad(p0: Int) {

    }

    /**
     * Map taps are received but do nothing here.
     */
    override fun onMapClick(p0: LatLng?) {

    }

    /**
     * Fixes with a latitude or longitude of exactly 0.0 are dropped. Only the first accepted fix
     * is stored and centers the camera, so later movement never moves the camera on its own.
     */
    override fun onMyLocationChange(location: Location?) {
        location?.let {
            if (it.latitude == 0.0) {
                return
            }
            if (it.longitude == 0.0) {
                return
            }
            if (mCurLatLng == null) {
                mCurLatLng = MapUtilsNew.location2LatLng(it)
                showMapCenter()
            }
        }
    }

    /**
     * Centers on the stored first fix. Before any fix has arrived, it shows a toast instead.
     */
    private fun showMapCenter() {
        mCurLatLng?.let {
            MapUtilsNew.animateCameraByLatLng(mAMap, it)
        } ?: let {
            ToastUtils.showShort("未获取到当前位置")
        }
    }


    /**
     * Both overloads forward only outState to the MapView. The persistable bundle is not passed to
     * the map.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mViewBinding.acRouteMap?.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mViewBinding.acRouteMap?.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onresume时执行mapView.onresume()，实现地图生命周期管理
        mViewBinding.acRouteMap?.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mViewBinding.acRouteMap?.onPause()
    }

    /**
     * Besides destroying the MapView, it detaches from the shared navigator and drops the overlay
     * references.
     */
    override fun onDestroy() {
        super.onDestroy()
        //在activity执行 Destroy 时执行mapView.onDestroy()，实现地图生命周期管理
        mViewBinding.acRouteMap?.onDestroy()
        mAMapNavi.removeAMapNaviListener(this)
        mRouteOverlays.clear()
    }

    /**
     * Appends the lower-cased device manufacturer to H5Config.keepBgRun_Explain and opens the
     * result in ComWebActivity. Locale.ROOT keeps the lower-casing independent of the user's
     * locale.
     */
    fun showTips() {
        val s = H5Config.keepBgRun_Explain + DeviceUtils.getManufacturer()
            .lowercase(Locale.ROOT)
        ComWebActivity.start(
            this@RouteActivity, s
        )
    }

}
