/*
 * Shows a map centred on the rider, the rider's motorcycle, or both, and can add nearby dealer or
 * fuel station markers depending on the launch type. The launch type and car id come from a
 * deep-link URI or from intent extras. The map, the distance search and the brand-logo list are
 * set up before click handlers are attached and location tracking starts. The first valid location
 * fix drives the rest: it requests the car location and, by type, starts a fuel POI search, a
 * nearby-dealer request or plots the single dealer passed in. View-model callbacks and marker
 * clicks then fill one shared bottom panel, and each new target rebinds its title, address line,
 * phone and navigation buttons.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapException
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.DistanceSearch
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.MapBrandLogoAdapter
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.car.MotorLatestGps
import com.pelsano.ranyoumotorcycle.contracview.car.ICarMapView
import com.pelsano.ranyoumotorcycle.databinding.ActivityCarMapBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.car.CarMapVM

class CarMapActivity :
    BaseActivity<ActivityCarMapBinding, CarMapVM>(), ICarMapView,
    AMap.OnMyLocationChangeListener, PoiSearch.OnPoiSearchListener,
    AMap.OnMapClickListener {
    /**
     * Empty means no car is known, so the first location fix skips the car-location request.
     */
    private var mCarId = ""
    /**
     * Launch mode, one of the Type_ constants. It decides which markers are loaded after the first
     * location fix and whether the dealer toggle starts checked.
     */
    private var mMapType = Type_Default
    private lateinit var mAMap: AMap
    private lateinit var mDealerLogoAdapter: MapBrandLogoAdapter
    private lateinit var mDistanceSearch: DistanceSearch
    /**
     * User position. It is set only from the first location fix with non-zero latitude and
     * longitude and is never updated afterwards. The dealer toggle, the fuel search and the
     * combined view all need it.
     */
    private var mCurLatLng: LatLng? = null

    /**
     * Marker currently shown enlarged. It is restored through clearSelectMarker before another
     * marker is selected or when the dealer toggle is turned off.
     */
    private var mClickMarker: Marker? = null
    private var mClickLatLng: LatLng? = null //地图上显示的
    private var isHaveFindMotor = false //是否开启了查找车辆
    private var isOline = false //是否在线

    /**
     * Replaced as a whole by each dealer result. While it is empty, the toggle requests dealers
     * instead of just showing them again.
     */
    private var mDealerMark: MutableList<Marker> = mutableListOf() //4s店marker
    private var mOilMark: MutableList<Marker> = mutableListOf() //加油站marker
    private var mDealerResult: MutableList<DealerInfo> =
        mutableListOf() //4s店数据
    private var mOilResult: MutableList<PoiItem> = mutableListOf() //加油站数据


    /**
     * 地图缩放类型选项
     * 1用户自己 2车 3用户和车
     */
    private var mCurMapCenterType = Map_Center_Motor
    private var mMotorAddress = ""
    private var olineTime = ""
    /**
     * Value from getSuitDistance for the route distance to the car. Zero means not yet known, and
     * setMotorDistance then shows the address alone.
     */
    private var mMotorDistance = 0f
    /**
     * Car position from the latest getMotorLocation call that had coordinates. While null, motor
     * centring only shows a toast and the car panel leaves its navigation buttons unbound.
     */
    private var mMotorLatLng: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
//在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mViewBinding.acCarMap?.onCreate(savedInstanceState)
    }

    override fun dynamicUI() {
        super.dynamicUI()
        GsManagerUtils.postEvent("vehicle_tab_location_click")
        // A deep-link URI takes precedence. When intent.data is present the extras are not read at
        // all, so a dealerInfo extra is ignored, and blank query values keep the defaults.
        intent.data?.let {
            it.getQueryParameter("type")?.let { type ->
                if (type.isNotBlank()) {
                    mMapType = type.toInt()
                }
            }
            it.getQueryParameter("carId")?.let { carId ->
                if (carId.isNotBlank())
                    mCarId = carId
            }
        } ?: run {
            // Without a URI, a missing type extra falls back to Type_Default. The single dealer
            // passed by showOneDealer is added to mDealerResult so it can be plotted at the first
            // location fix.
            mMapType = intent.getIntExtra("type", Type_Default)
            if (intent.hasExtra("carId")) {
                mCarId = intent.getStringExtra("carId").toString()
            }
            if (intent.hasExtra("dealerInfo")) {
                val dealerInfo = intent.getParcelableExtra<DealerInfo>("dealerInfo");
                dealerInfo?.let {
                    mDealerResult.add(it)
                }
            }
        }

        // mAMap is lateinit and is assigned here, so this method must run before initClick and
        // loadData, which both use it.
        mAMap = mViewBinding.acCarMap.map
        if (isDarkTheme()) {
            mAMap.mapType = AMap.MAP_TYPE_NIGHT
        } else {
            mAMap.mapType = AMap.MAP_TYPE_NORMAL
        }
        when (mMapType) { //初始化信息以及需要显示的
            Type_Dealers -> {
                // The toggle is checked before initClick attaches its listener, so show4sMark does
                // not run for this change. Dealers are instead requested from the first location
                // fix.
                mViewBinding.acCarMap4s.isChecked = true
            }
        }

        //距离计算
        mDistanceSearch = DistanceSearch(this)
        // Only result code 1000 with a non-empty list updates the car distance; any other code
        // leaves the previous distance in place. The first result's distance is formatted by
        // getSuitDistance and written into the panel.
        mDistanceSearch.setDistanceSearchListener { p0, p1 ->
            val distanceResults = p0!!.distanceResults
            when (p1) {
                1000 -> {  //正常
                    if (distanceResults!!.isNotEmpty()) {
                        mMotorDistance =
                            MapUtilsNew.getSuitDistance(distanceResults[0].distance)
                        setMotorDistance()
                    }
                }
            }
        }

        // Horizontal list that shows a dealer's authorised brand logos in the bottom panel.
        mDealerLogoAdapter = MapBrandLogoAdapter()
        mViewBinding.acCarMapNavRecycler.adapter = mDealerLogoAdapter
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mViewBinding.acCarMapNavRecycler.layoutManager = manager

        // Permission and GPS prompts only ask the user; location fixes arrive later through
        // onMyLocationChange.
        checkPermission()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acCarMapTitle.setLeftListener {
            onBackPressed()
        }
        mViewBinding.acCarMap4s.setOnCheckedChangeListener { _, isChecked ->
            show4sMark(isChecked)
        }

        // Dealer and fuel markers carry Mark_Dealers or Mark_Oil as their object and their id as
        // the title. The previous selection is restored before the new marker is enlarged, so one
        // marker at a time is enlarged. Any other marker opens the car panel only when its title
        // is motor. Returning true marks the click as handled.
        mAMap.addOnMarkerClickListener { p0 ->
            if (Mark_Dealers == p0!!.`object` || Mark_Oil == p0.`object`) {
                show4sOrOilView(p0!!.position, p0.`object` as String, p0.title)
                mClickMarker?.let {
                    MapUtilsNew.clearSelectMarker(it)
                    mClickMarker = null
                }
                mClickMarker = p0
                MapUtilsNew.changeMarkerSizeWithClick(p0!!)
            } else {
                if (p0!!.title == "motor") {
                    showMotorView()
                    setMotorDistance()
                }
            }

            true
        }
        // A tap on the map itself hides the bottom panel.
        mAMap.addOnMapClickListener {
            hideBottomView()
        }
        mViewBinding.acCarLocationType.clickWithTrigger {
            changeMapCenterType()
        }
        // Sends the find-car request for mCarId; the button's visibility follows isHaveFindMotor
        // in showMotorView.
        mViewBinding.acCarMapFind.clickWithTrigger {
            mViewModel?.findCar(mCarId)
        }
    }

    /**
     * Cycles the centre mode on each tap: Motor goes to All, All goes back to Motor, User goes to
     * Motor, and any unknown value goes to User. Starting from Map_Center_Motor, taps give All,
     * Motor, All and so on; User is set only by the location callbacks.
     */
    private fun changeMapCenterType() {
        mCurMapCenterType = when (mCurMapCenterType) {
            Map_Center_User -> {
                Map_Center_Motor
            }
            Map_Center_Motor -> {
                Map_Center_All
            }
            Map_Center_All -> {
                Map_Center_Motor
            }
            else -> {
                Map_Center_User
            }
        }
        showMapCenter()
    }

    /**
     * Moves the camera for the current mode and shows a toast when the needed position is missing.
     * Only the Motor and All modes change the button icon, so User mode keeps whichever icon was
     * set last.
     */
    private fun showMapCenter() {
        when (mCurMapCenterType) {
            Map_Center_User -> {
                if (mCurLatLng != null) {
                    MapUtilsNew.animateCameraByLatLng(mAMap, mCurLatLng!!)
                } else {
                    ToastUtils.showShort("未获取到当前位置")
                }
            }
            Map_Center_Motor -> {
                mViewBinding.acCarLocationType.setImageResource(R.drawable.ic_map_motor)
                if (mMotorLatLng != null) {
                    MapUtilsNew.animateCameraByLatLng(mAMap, mMotorLatLng!!)
                    // Centring on the car also opens the car panel and shrinks any selected POI
                    // marker back, without clearing mClickMarker.
                    showMotorView()
                    mClickMarker?.let {
                        MapUtilsNew.clearSelectMarker(it)
                    }
                } else {
                    ToastUtils.showShort("未获取到车辆位置")
                }
            }
            Map_Center_All -> {
                mViewBinding.acCarLocationType.setImageResource(R.drawable.ic_map_motor_all)
                if (mCurLatLng != null && mMotorLatLng != null) {
                    val locationList: MutableList<LatLng> = mutableListOf()
                    locationList.add(mCurLatLng!!)
                    locationList.add(mMotorLatLng!!)
                    // Fits the camera to both the user and car positions so that both are visible.
                    MapUtilsNew.setMapBounds(mAMap, locationList)
                } else {
                    ToastUtils.showShort("未获取到位置信息")
                }
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // The map-loaded listener is empty. Location tracking is started through
        // initAMapWithLocation, which is passed this activity; the activity implements
        // OnMyLocationChangeListener.
        mAMap.setOnMapLoadedListener {
        }
        MapUtilsNew.initAMapWithLocation(mAMap, this, this, null)


        // The answer arrives through isHaveFindMotor and controls whether the find button is
        // shown.
        mViewModel?.isHaveFindMotor(mCarId)
    }

    /**
     * 展示周围4s店
     */
    private fun show4sMark(isChecked: Boolean) {
        // Nothing happens before the first location fix, because the nearby query is centred on
        // mCurLatLng.
        if (mCurLatLng == null) {
            ToastUtils.showShort("请先获取当前位置")
            return
        }
        if (isChecked) {
            hideBottomView() //先隐藏掉
            // With no dealer markers yet, the nearby dealers are fetched and getDealersResult
            // plots them. Otherwise the existing markers are shown again and framed by the camera.
            // In single-dealer mode the fetch is skipped, because the passed dealer is plotted at
            // the first fix.
            if (mDealerMark.size <= 0) {
                if (mMapType != Type_Dealers_One) //单个4s店时无需加载附近4s店
                    mViewModel?.getNearbyDealers(mCurLatLng!!.latitude, mCurLatLng!!.longitude)
            } else {
                MapUtilsNew.animateCameraByMarkList(mAMap, mDealerMark)
                mDealerMark.forEach {
                    it.isVisible = true
                }
            }
        } else {
            // Unchecking hides the dealer markers but keeps them, so checking again needs no new
            // request.
            mClickMarker?.let {
                MapUtilsNew.clearSelectMarker(it)
            }
            mDealerMark.forEach {
                it.isVisible = false
            }
            hideBottomView()
        }
    }

    override fun onMyLocationChange(location: Location?) {
        location?.let {
            // Fixes with a latitude or longitude of exactly 0.0 are ignored.
            if (location.latitude == 0.0) {
                return
            }
            if (location.longitude == 0.0) {
                return
            }
            // Only the first valid fix runs this block. Later fixes change nothing here, so
            // mCurLatLng stays at that first position.
            if (mCurLatLng == null) { //第一次进入时定位
                mCurLatLng = MapUtilsNew.location2LatLng(location)
                mCurMapCenterType = Map_Center_User
                showMapCenter()
                if (mCarId.isNotEmpty()) {
                    // The car location is requested only after the user position is known, so
                    // getMotorLocation can then query the distance between the two.
                    mViewModel?.getCarLocation(mCarId)
                }
                when (mMapType) { //初始化信息以及需要显示的
                    Type_Oil -> {
                        // The fuel search uses mCurLatLng, which was just set above. Its results
                        // are plotted only while mMapType is Type_Oil.
                        search("加油站")
                    }
                    Type_Dealers -> {
                        mViewModel?.getNearbyDealers(
                            location!!.latitude,
                            location!!.longitude
                        )
                    }
                    Type_Dealers_One -> { //处理4s店信息
                        // Plots the dealer taken from the dealerInfo extra and frames the camera
                        // on it.
                        mDealerMark =
                            MapUtilsNew.add4SMaker(mAMap, mDealerResult as MutableList<DealerInfo>)
                        MapUtilsNew.animateCameraByMarkList(mAMap, mDealerMark)

                    }
                }
            }
        }

    }

    /**
     * Shows the online status first. When coordinates are present it places the car marker,
     * centres on the car, starts reverse geocoding and queries the route distance. The address and
     * the distance arrive later through their callbacks.
     */
    override fun getMotorLocation(location: MotorLatestGps, tips: String) {
        olineTime = tips
        // isOnline 0 counts as online here, matching showOnlineView, which styles 0 as online and
        // 1 as offline.
        isOline = if (location.isOnline == 0) true else false
        showOnlineView(location, tips)
        var latitude = location!!.locationInfo?.latitude
        var longitude = location!!.locationInfo?.longitude
        if (latitude != null && longitude != null) {
            mMotorLatLng = LatLng(latitude, longitude)
            MapUtilsNew.setMyMotorMark(
                mAMap, longitude!!, latitude!!,
                location.isOnline, true
            )
            mCurMapCenterType = Map_Center_Motor
            showMapCenter()

            // Asynchronous lookup. When the address returns, the car panel is shown again so its
            // address line is refreshed.
            MapUtilsNew.getFromLocation(this, mMotorLatLng!!) {
                mMotorAddress = it
                showMotorView()
            }

            if (mCurLatLng != null)
                // The result comes back through the distance listener set in dynamicUI, which
                // writes mMotorDistance.
                MapUtilsNew.queryMotorDistance(mDistanceSearch, mCurLatLng!!, mMotorLatLng!!)

        } else {
            // Without car coordinates, the camera falls back to the user position if it is known.
            if (mCurLatLng != null) {
                mCurMapCenterType = Map_Center_User
                showMapCenter()
            }

        }
    }


    override fun getDealersResult(result: MutableList<DealerInfo>) {
        // An empty result keeps any earlier dealers and markers and only shows a toast.
        if (result.size <= 0) {
            ToastUtils.showShort("当前附近无4S店")
            return
        }
        // Stored so that showDealersView can match a clicked marker's title against dealerCode.
        mDealerResult = result
        //结果转为MarkLan
        mDealerMark = MapUtilsNew.add4SMaker(mAMap, result)
        MapUtilsNew.animateCameraByMarkList(mAMap, mDealerMark)
    }

    override fun isHaveFindMotor(isHaveFindMotor: Boolean) {
        this.isHaveFindMotor = isHaveFindMotor
    }

    /**
     * 搜索当前区域  加油站
     */
    private fun search(keyWord: String) {
        // Requires the first location fix, because the search bound is a circle around mCurLatLng.
        if (mCurLatLng == null) {
            ToastUtils.show("请先获取当前位置")
            return
        }
        // Asks for the first page of up to 20 results.
        val query = PoiSearch.Query(keyWord, null, "")
        query.pageSize = 20
        query.pageNum = 1
        try {
            // The radius is 50000 for the fuel station keyword and 1000 for any other keyword;
            // results arrive in onPoiSearched.
            val distance = if (keyWord == "加油站") 50000 else 1000
            val poiSearch = PoiSearch(this, query)
            val latLonPoint = LatLonPoint(mCurLatLng!!.latitude, mCurLatLng!!.longitude)
            poiSearch.bound = PoiSearch.SearchBound(latLonPoint, distance)
            poiSearch.setOnPoiSearchListener(this)
            poiSearch.searchPOIAsyn()
        } catch (e: AMapException) {
            LogUtils.d("地图POI搜索出现异常")
        }
    }

    /**
     * Results are used only for code 1000 with a non-empty list, and only in Type_Oil mode. The
     * list is kept so showNavView can match a clicked marker's title against poiId.
     */
    override fun onPoiSearched(p0: PoiResult?, p1: Int) {
        p0?.let {
            if (p1 == 1000) {
                if (it.pois != null && it.pois.size > 0) {
                    LogUtils.d("获取搜到结果：" + it.pois.size)
                    when (mMapType) {
                        Type_Oil -> {
                            mOilResult = it.pois
                            mOilMark = MapUtilsNew.addOilMaker(mAMap, mOilResult)
                        }
                    }
                }
            }

        }

    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
    }

    override fun onMapClick(p0: LatLng?) {
    }

    /**
     * 底部部分信息
     */
    private fun showOnlineView(
        it: MotorLatestGps,
        tips: String
    ) {

        // The panel is hidden only when isOnline is negative and there is no location info;
        // otherwise it is shown.
        if (it.isOnline < 0 && it.locationInfo == null) {
            mViewBinding.acCarMapLl.visibility = View.GONE
        } else {
            mViewBinding.acCarMapLl.visibility = View.VISIBLE
        }
        // With empty tips the status label is hidden and no online or offline styling is applied.
        if (tips.isEmpty()) {
            mViewBinding.acCarMapOnlineTime.visibility = View.GONE
            return
        } else {
            mViewBinding.acCarMapOnlineTime.visibility = View.VISIBLE
            mViewBinding.acCarMapOnlineTime.text = tips
            // isOnline 1 gets the offline style, a tap that explains offline positions, and the
            // last report time when that time is positive. isOnline 0 gets the online style and
            // clears the time text. Any other value keeps the styling set before.
            if (it.isOnline == 1) {
                mViewBinding.acCarMapOnlineTime.clickWithTrigger {
                    DialogUtils.noticeUserDialog(
                        this, "离线说明",
                        "离线时显示为最后一次上报位置\n车辆启动后，定位数据将会更新",
                        "我知道了",
                        ""
                    ) {
                    }
                }
                mViewBinding.acCarMapOnlineTime.setBackgroundResource(R.drawable.shape_motor_offline)
                mViewBinding.acCarMapOnlineTime.setTextColor(
                    ContextCompat.getColor(
                        this, R.color.font_regular
                    )
                )
                val time = it.locationInfo?.reportTime
                // The report time is passed to millis2String as milliseconds and shown as
                // year-month-day hour:minute.
                if ((time != null && time > 0)) {
                    mViewBinding.acCarMapStatusLlTime.text =
                        "数据更新时间：${TimeUtils.millis2String(time, "yyyy-MM-dd HH:mm")}"
                }
            } else if (it.isOnline == 0) {
                mViewBinding.acCarMapOnlineTime.setBackgroundResource(R.drawable.shape_motor_online)
                mViewBinding.acCarMapOnlineTime.setTextColor(
                    ContextCompat.getColor(
                        this, R.color._2ba471
                    )
                )
                mViewBinding.acCarMapStatusLlTime.text = ""
            }

        }
    }

    /**
     * Remembers the clicked position and routes by marker type; id is the marker title, either a
     * dealer code or a POI id.
     */
    private fun show4sOrOilView(position: LatLng, type: String, id: String) {
        mClickLatLng = position
        if (type == Mark_Dealers) { //4s店
            showDealersView(position, id)
        } else if (type == Mark_Oil) { //加油站
            showNavView(mOilResult, position, id)
        }
    }

    private fun showDealersView(position: LatLng, id: String) {
        // Matching is by dealerCode. When nothing matches, it only logs and leaves the panel as it
        // was.
        val it = mDealerResult.find { it.dealerCode == id }
        it?.let {
            mViewBinding.acCarMapLl.visibility = View.VISIBLE
            mViewBinding.acCarMapStatusLlTime.visibility = View.GONE
            mViewBinding.acCarMapOnlineTime.visibility = View.GONE
            mViewBinding.acCarMapNavTitle.text = it.dealerName
            mViewBinding.acCarMapNavRecycler.visibility = View.VISIBLE
            // authorizeBrand is a comma-separated list; for example, A,B gives two logo entries.
            mDealerLogoAdapter.setList(it.authorizeBrand.split(","))
            mViewBinding.acCarMapNavPhone.visibility = if (it.dealerPhone.isNullOrEmpty()) View.GONE else View.VISIBLE
            // ACTION_DIAL opens the dialer with the number filled in; the user places the call.
            mViewBinding.acCarMapNavPhone.clickWithTrigger { _ ->
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${it.dealerPhone}")
                startActivity(intent)
            }
            val distanceStr = MapUtilsNew.getSuitDistance(it.distance)
            mViewBinding.acCarMapNavAddress.text = "${distanceStr}km | ${it.dealerAdd}"
            // Both buttons open the same navigation sheet with the position and the address line
            // as it reads at click time.
            mViewBinding.acCarMapNavDealer.clickWithTrigger {
                DialogUtils.showBottomNav(
                    this,
                    position, mViewBinding.acCarMapNavAddress.text.toString()
                )
            }
            mViewBinding.acCarMapNavGo.clickWithTrigger {
                DialogUtils.showBottomNav(
                    this,
                    position,  mViewBinding.acCarMapNavAddress.text.toString()
                )
            }

        } ?: kotlin.run {
            LogUtils.d("没有找到对应的点")
        }

    }

    /**
     * Shows the first POI whose poiId equals the marker title, hides the find button, and rebinds
     * both navigation buttons to that POI's position and snippet.
     */
    private fun showNavView(poiList: MutableList<PoiItem>, position: LatLng, id: String) {
        if (poiList.isEmpty()) {
            mViewBinding.acCarMapLl.visibility = View.GONE
        }
        mViewBinding.acCarMapFind.visibility = View.GONE
        poiList.forEach {
            if (it.poiId == id) { //将要显示的信息
                mViewBinding.acCarMapLl.visibility = View.VISIBLE
                mViewBinding.acCarMapNavRecycler.visibility = View.GONE
                mViewBinding.acCarMapNavTitle.text = it.title
                // The POI distance is converted to km through getSuitDistance, like the dealer
                // distance.
                mViewBinding.acCarMapNavAddress.text = "${MapUtilsNew.getSuitDistance(it.distance.toFloat())}km | ${it.snippet}"
                mViewBinding.acCarMapNavPhone.visibility = if (it.tel.isNullOrEmpty()) View.GONE else View.VISIBLE
                mViewBinding.acCarMapNavPhone.text = it.tel
                mViewBinding.acCarMapNavGo.clickWithTrigger { _ ->
                    DialogUtils.showBottomNav(
                        this,
                        position, it.snippet
                    )
                }
                mViewBinding.acCarMapNavDealer.clickWithTrigger { _ ->
                    DialogUtils.showBottomNav(
                        this,
                        position, it.snippet
                    )
                }
                return
            }


        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Fills the shared panel for the car. The navigation buttons are rebound only once the car
     * position is known.
     */
    private fun showMotorView() {
        mViewBinding.acCarMapLl.visibility = View.VISIBLE
        mViewBinding.acCarMapFind.visibility = View.VISIBLE
        mViewBinding.acCarMapNavTitle.text = "我的摩托"
        setMotorDistance()
        mViewBinding.acCarMapNavPhone.visibility = View.GONE
        mViewBinding.acCarMapNavRecycler.visibility = View.GONE
        if (mMotorLatLng != null) {
            mViewBinding.acCarMapNavGo.clickWithTrigger {
                DialogUtils.showBottomNav(
                    this,
                    mMotorLatLng!!, mMotorAddress
                )
            }
            mViewBinding.acCarMapNavDealer.clickWithTrigger {
                DialogUtils.showBottomNav(
                    this,
                    mMotorLatLng!!, mMotorAddress
                )
            }
        }
        // The final visibility of the find button follows isHaveFindMotor and overrides the
        // VISIBLE set above.
        mViewBinding.acCarMapFind.visibility = if (isHaveFindMotor) View.VISIBLE else View.GONE
        mViewBinding.acCarMapOnlineTime.visibility = View.VISIBLE
    }

    private fun hideBottomView() {
        mViewBinding.acCarMapLl.visibility = View.GONE
    }

    /**
     * Example: a distance of 3.5 gives "3.5km | " followed by the address, while 0 shows the
     * address alone.
     */
    private fun setMotorDistance() {
        if (mMotorDistance > 0) {
            mViewBinding.acCarMapNavAddress.text = "${mMotorDistance}km | ${mMotorAddress}"
        } else {
            mViewBinding.acCarMapNavAddress.text = mMotorAddress
        }
    }

    companion object {
        /**
         * Plain launch with extras; intent.data stays null, so dynamicUI reads these extras.
         */
        fun start(context: Context, type: Int, carId: String) {
            val intent = Intent(context, CarMapActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("carId", carId)
            context.startActivity(intent)
        }

        /**
         * Single-dealer launch: the dealer is plotted at the first location fix instead of running
         * a nearby search.
         */
        fun showOneDealer(context: Context, dealerInfo: DealerInfo, carId: String) {
            val intent = Intent(context, CarMapActivity::class.java)
            intent.putExtra("dealerInfo", dealerInfo)
            intent.putExtra("type", Type_Dealers_One)
            intent.putExtra("carId", carId)
            context.startActivity(intent)
        }


        /**
         * 附近加油站标识
         */
        const val Type_Oil = 1

        /**
         * 附近4S店标识
         */
        const val Type_Dealers = 5

        /**
         * 查看单个4s店
         */
        const val Type_Dealers_One = 6


        /**
         * 默认类型
         */
        const val Type_Default = 0

        /**
         * 车辆位置类型选择
         */
        const val Map_Center_User = 1
        const val Map_Center_Motor = 2
        const val Map_Center_All = 3

        /**
         * marker类型标识
         */
        const val Mark_Oil = "oil"
        /**
         * Tags stored as marker objects; the marker click listener compares a marker's object with
         * these.
         */
        const val Mark_Dealers = "dealer"


    }

    /**
     * //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Forwards the state to the MapView after the activity has saved its own.
        mViewBinding.acCarMap?.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // The persistent bundle is not passed on to the MapView; only outState is.
        mViewBinding.acCarMap?.onSaveInstanceState(outState)
    }

    /**
     * 同步地图生命周期
     */
    override fun onResume() {
        super.onResume()
        // The MapView is resumed, paused and destroyed together with the activity, through these
        // forwarded calls.
        mViewBinding.acCarMap?.onResume()
    }

    /**
     * 同步地图生命周期
     */
    override fun onPause() {
        super.onPause()
        mViewBinding.acCarMap?.onPause()
    }

    /**
     * 同步地图生命周期
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewBinding.acCarMap?.onDestroy()
    }

    /**
     * With permission already granted it only checks GPS. Otherwise it requests location
     * permission first and runs the same GPS check once it is granted. Declining either step only
     * shows a toast, and the map stays without a user position.
     */
    private fun checkPermission() {
        if (XXPermissionUtils.isLocationGranted(this)) {
            if (!LocationUtils.isGpsEnabled()) {
                DialogUtils.showOpenGpsDialog(this) {
                    if (it) {
                        LocationUtils.openGpsSettings()
                    } else ToastUtils.show("请先打开GPS位置开关")
                }
            }
        } else {
            XXPermissionUtils.getLocationPermission(
                this,
                "当你需要在地图上展示自己当前位置时，需要申请使用“定位”权限，是否前往申请？"
            ) {
                if (it) {
                    if (!LocationUtils.isGpsEnabled()) {
                        DialogUtils.showOpenGpsDialog(this) {
                            if (it) {
                                LocationUtils.openGpsSettings()

                            } else ToastUtils.show("请先打开GPS位置开关")
                        }
                    }
                } else ToastUtils.show("缺少获取位置相关权限")
            }
        }
    }
}
