/*
 * Wraps one AMap map and its location clients, keeping the map, the current location client,
 * marker lists and bounds builders in shared fields, so each method works on whatever earlier
 * calls set up. initAmap stores the map first. initLocation lets the map pull fixes through
 * initLocationClient, while startFindMyLoction runs a client with a listener the caller supplies.
 * Markers get tags in their object field so click handlers can tell them apart, and the bounds
 * builders feed the camera moves. The ride recorder, from startGo to stopGo, passes fixes to
 * addGoLocation, which adds up points, distance and speeds for registered ReturnSpeed callbacks.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import android.widget.TextView
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiSearch
import android.location.Location
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.PolylineOptions
import com.pelsano.ranyoumotorcycle.beans.LocationInfo
import com.makeramen.roundedimageview.RoundedImageView
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.zhouyou.http.EasyHttp

class MapUtils {

    /**
     * 初始化地图
     */
    fun initAmap(aMap: AMap?, isMyLocationEnabled: Boolean = true) {
        // Stores the map for every later method that reads mAMap; clearing the client field makes
        // initLocationClient build a fresh client on the next activate.
        mAMap = aMap
        aMapLocationClient = null
        mAMap?.isMyLocationEnabled = isMyLocationEnabled
        mAMap?.uiSettings?.isZoomControlsEnabled = false
        mAMap?.uiSettings?.isRotateGesturesEnabled = false
        mAMap?.uiSettings?.isMyLocationButtonEnabled = false
        mAMap?.uiSettings?.isScaleControlsEnabled = true

        // The blue-dot style is set only when location display is on; otherwise the map keeps its
        // default style.
        if (isMyLocationEnabled) {
            val myLocationStyle = MyLocationStyle()// 设置定位蓝点的Style
            myLocationStyle.interval(1000)// 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
            myLocationStyle.showMyLocation(true)
            myLocationStyle.myLocationType(5)
            myLocationStyle.myLocationIcon(
                BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_cur_position)
            )
            myLocationStyle.strokeColor(Color.TRANSPARENT)// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))// 设置圆形的填充颜色
            myLocationStyle.strokeWidth(1f)// 设置圆形的边框粗细
            mAMap?.myLocationStyle = myLocationStyle
        }
    }

    /**
     * 设置定位源
     */
    fun initLocation(aMap: AMap?, context: Context) {
        if (aMap == null) return
        // The map calls activate when it wants fixes and deactivate when it stops, so this client
        // lives only between those two calls.
        aMap.setLocationSource(object : LocationSource {
            override fun activate(listener: LocationSource.OnLocationChangedListener?) {
                mOnLocationChangedListener = listener
                // initLocationClient does nothing if a client is already stored, so repeated
                // activations reuse it.
                initLocationClient(context);
            }

            override fun deactivate() {
                mOnLocationChangedListener = null
                if (aMapLocationClient != null) {
                    aMapLocationClient?.stopLocation()
                    aMapLocationClient?.onDestroy()
                }
                aMapLocationClient = null
            }
        })
    }

    /**
     * 查找当前位置
     */
    fun startFindMyLoction(context: Context, locationListener: AMapLocationListener, isOnceLocation: Boolean = false) {
        // Overwrites the shared client field; stopFindMyLoction, destroy and the map's deactivate
        // all act on whichever client was stored last.
        aMapLocationClient = AMapLocationClient(context)
        aMapLocationClient?.setLocationListener(locationListener)
        val mLocationOption = AMapLocationClientOption()// 声明定位参数
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        // Once mode delivers a single fix; otherwise fixes repeat every 3000 ms until
        // stopFindMyLoction.
        if (isOnceLocation) {
            mLocationOption.isOnceLocation = true// 设置是否只定位一次,默认为false
        } else {
            mLocationOption.interval = 3000//设置定位间隔,单位毫秒,默认为2000ms
        }
        mLocationOption.isNeedAddress = true// 设置是否返回地址信息（默认返回地址信息）
        aMapLocationClient?.setLocationOption(mLocationOption)// 给定位客户端对象设置定位参数
        aMapLocationClient?.startLocation()
    }

    /**
     * 停止获取当前位置
     */
    fun stopFindMyLoction() {
        // Stops updates and drops the reference, so the next start creates a new client.
        if (aMapLocationClient == null) return
        aMapLocationClient?.stopLocation()
        aMapLocationClient = null
    }

    /**
     * 定位客户端
     */
    private var aMapLocationClient: AMapLocationClient? = null
    /**
     * 定位回调
     */
    var locationListener: ((AMapLocation) -> Unit)? = null

    /**
     * Creates the client that feeds the map's location source. Only the first successful fix is
     * used: it refreshes mCity, moves the blue dot, clears the map listener so later fixes return
     * early, calls locationListener and posts the address parts and coordinates to the account
     * location endpoint, ignoring both the response and any error.
     */
    private fun initLocationClient(context: Context) {
        if (aMapLocationClient == null) {//初始化定位
            aMapLocationClient = AMapLocationClient(context)
            var mLocationOption: AMapLocationClientOption? = null//定位参数
            mLocationOption = AMapLocationClientOption()
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位参数
            aMapLocationClient?.setLocationOption(mLocationOption)
            // 设置定位监听
            aMapLocationClient?.setLocationListener { location ->
                if (mOnLocationChangedListener == null || location == null) return@setLocationListener
                if (location != null && location.errorCode == 0) {
                    if (mOnLocationChangedListener != null) {
                        // An empty city keeps the previous name, so mCity holds the last known
                        // non-empty city or its default.
                        mCity = if (!TextUtils.isEmpty(location.city)) location.city else mCity//更新城市名称
                        mOnLocationChangedListener?.onLocationChanged(location)
                    }
                    mOnLocationChangedListener = null//只定位一次,取消监听
                    locationListener?.invoke(location);
                    // Coordinates are sent as strings; the location field joins city, district and
                    // POI name with no separator.
                    EasyHttp.post("user-center/account/insertAccountLocation")
                        .params("currNation", location.country)
                        .params("currProvince", location.province)
                        .params("currCity", location.city)
                        .params("currDistrict", location.district)
                        .params("districtCode", location.adCode)
                        .params("location", location.city + location.district + location.poiName)
                        .params("longitude", location.longitude.toString())
                        .params("latitude", location.latitude.toString())
                        .upJson()
                        .execute(Any::class.java)
                        .subscribe({ }, { })
                } else {
                    val errText = "定位失败," + location.errorCode + ": " + location.errorInfo
                }
            }
            //使能定位
            aMapLocationClient?.startLocation()
        }
    }

    /**
     * 当前城市名称
     */
    private var mCity: String = "杭州"

    /**
     * 定位回调,当前位置信息
     */
    private var mOnLocationChangedListener: LocationSource.OnLocationChangedListener? = null

    /**
     * 地图对象
     */
    private var mAMap: AMap? = null

    /**
     * 设置可显示地图上所有靠标的范围
     */
    private var boundCompass: LatLngBounds.Builder? = null

    /**
     * 展示当前罗盘范围内所有人中心位置
     */
    fun showCompassCenter() {
        // Needs at least one addCompassMember call first; the 50 px padding keeps edge markers
        // away from the screen border.
        if (boundCompass == null || mAMap == null) return
        mAMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundCompass!!.build(), 50));
    }

    /**
     * 展示当前罗盘范围内
     */
    fun addCompassMember(context: Context, latitude: Double, longitude: Double, avatar: String?, any: Any, isMyIcon: Boolean) {
        // The builder collects every member added since it was created, so the bounds only grow
        // here and are never narrowed.
        if (boundCompass == null) {
            boundCompass = LatLngBounds.builder()
        }
        boundCompass?.include(LatLng(latitude, longitude))
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent because it is only drawn into a bitmap, never attached to a
        // window.
        @SuppressLint("InflateParams") val markerView = inflater.inflate(R.layout.compass_account_icon, null)
        val ivCompassIcon = markerView.findViewById<RoundedImageView>(R.id.ivCompassIcon)
        //当前罗盘是自己，设置边框
        if (isMyIcon) {
            ivCompassIcon.borderWidth = 4f//自己
        }
        // The marker is created inside the lambda passed to ImageLoader, so it is added only when
        // ImageLoader runs that lambda, not when this method returns.
        ImageLoader.loadCircleWithPreimg(
            HttpConstance.getImgUrl(avatar),
            ivCompassIcon,
            context,
            R.mipmap.icon_head_default
        ) {
            val bm = convertViewToBitmap(markerView)
            // The object field carries the caller's value, so a marker click can be mapped back to
            // its member.
            mAMap?.addMarker(MarkerOptions().position(LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(bm))
                .draggable(false))?.`object` = any
        }
    }

    /* 将 View 转换为 Bitmap */
    fun convertViewToBitmap(view: View): Bitmap {
        // UNSPECIFIED specs let the view take its natural content size, such as a TextView sized
        // to its text plus padding; layout then places it at the origin so the cache has exactly
        // that size.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()

        return view.drawingCache
    }

    /**
     * 地图生命周期
     */
    fun destroy() {
        // Clears every overlay and the map cache, then shuts down the location client the same way
        // deactivate does.
        mAMap?.clear()
        mAMap?.removecache()
        mOnLocationChangedListener = null
        if (aMapLocationClient != null) {
            aMapLocationClient?.stopLocation()
            aMapLocationClient?.onDestroy()
        }
        aMapLocationClient = null
    }

    /**
     * 车辆位置标记
     */
    private var mCarMarker: Marker? = null

    /**
     * 4S店/加油站标记范围
     */
    private var bound4S: LatLngBounds.Builder? = null

    /**
     * 搜索结果及点选位置的标记
     */
    private val mPoiMarkers = ArrayList<Marker>()

    /**
     * 逆地理编码结果回调：结果和查询的位置
     */
    private var geocodeSearchListener: ((RegeocodeResult?, LatLng?) -> Unit)? = null

    fun setGeocodeSearchListener(listener: (RegeocodeResult?, LatLng?) -> Unit) {
        // Only one listener is kept; a new call replaces the previous one.
        geocodeSearchListener = listener
    }

    /**
     * 逆地理编码：查询位置周边的地址，结果交给 setGeocodeSearchListener 的回调
     */
    fun queryGeocode(latLng: LatLng, context: Context) {
        // A new search object is made for each call. The answer goes to whatever listener is set
        // when it arrives, together with the queried point so the caller can match it.
        val geocodeSearch = GeocodeSearch(context)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // Any non-success code is passed on as a null result.
                geocodeSearchListener?.invoke(if (rCode == AMapException.CODE_AMAP_SUCCESS) result else null, latLng)
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }
        })
        // Looks for addresses within 200 meters of the point, given in AMap coordinates.
        geocodeSearch.getFromLocationAsyn(
            RegeocodeQuery(LatLonPoint(latLng.latitude, latLng.longitude), 200f, GeocodeSearch.AMAP)
        )
    }

    /**
     * 周边关键字搜索，以当前城市为范围
     */
    fun poiSearch(keyWord: String, context: Context, listener: PoiSearch.OnPoiSearchListener) {
        // Searches within the last known city name in mCity, taking 20 results from the first
        // page.
        val query = PoiSearch.Query(keyWord, "", mCity)
        query.pageSize = 20
        query.pageNum = 0
        val poiSearch = PoiSearch(context, query)
        // With a current blue-dot location the search is further limited to a 5000-meter circle
        // around it; without one only the city applies.
        mAMap?.myLocation?.let {
            poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(it.latitude, it.longitude), 5000)
        }
        poiSearch.setOnPoiSearchListener(listener)
        poiSearch.searchPOIAsyn()
    }

    /**
     * 搜索结果标记，替换上一次的结果
     */
    fun addPoiSearch(aMap: AMap?, poiItems: List<PoiItem>): ArrayList<Marker> {
        // Old search or click markers are removed first, so mPoiMarkers holds only this batch.
        removePoiSearch()
        poiItems.forEach {
            aMap?.addMarker(
                MarkerOptions().position(LatLng(it.latLonPoint.latitude, it.latLonPoint.longitude))
                    .icon(BitmapDescriptorFactory.defaultMarker()).title(it.title)
            )?.apply {
                `object` = "point"
                mPoiMarkers.add(this)
            }
        }
        // Returns a copy, so a later removePoiSearch that clears the list does not empty the
        // caller's list.
        return ArrayList(mPoiMarkers)
    }

    /**
     * 点选的位置标记，替换上一次的标记
     */
    fun addClickPoint(aMap: AMap?, points: List<LatLng>) {
        // Shares mPoiMarkers with search results, so click points replace search markers and the
        // other way round.
        removePoiSearch()
        points.forEach {
            aMap?.addMarker(MarkerOptions().position(it).icon(BitmapDescriptorFactory.defaultMarker()))?.apply {
                `object` = "point"
                mPoiMarkers.add(this)
            }
        }
    }

    fun removePoiSearch() {
        mPoiMarkers.forEach { it.remove() }
        mPoiMarkers.clear()
    }

    /**
     * 4S店标记，object 为点击时区分类型的标签
     */
    fun add4SMaker(aMap: AMap?, points: List<LatLng>, tag: String = "4s"): ArrayList<Marker> {
        return addTagMarkers(aMap, points, R.drawable.ic_map_mark_4s, tag)
    }

    /**
     * 加油站标记
     */
    fun addOilMaker(aMap: AMap?, points: List<LatLng>): ArrayList<Marker> {
        return addTagMarkers(aMap, points, R.drawable.ic_map_mark_oil, "oil")
    }

    /**
     * Each call starts a fresh builder, so bound4S covers only the latest batch, whether 4S or
     * oil. An empty list leaves it null, so show4SCenter and show4Oil do nothing.
     */
    private fun addTagMarkers(aMap: AMap?, points: List<LatLng>, icon: Int, tag: String): ArrayList<Marker> {
        val markers = ArrayList<Marker>()
        bound4S = LatLngBounds.builder()
        points.forEach { latLng ->
            bound4S?.include(latLng)
            aMap?.addMarker(MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(icon)))?.let {
                it.`object` = tag
                markers.add(it)
            }
        }
        if (points.isEmpty()) bound4S = null
        return markers
    }

    /**
     * 展示所有4S店（含车辆位置）
     */
    fun show4SCenter() {
        val builder = bound4S ?: return
        // Adds the car to the shared builder itself, so the car stays in bound4S for later show
        // calls until addTagMarkers replaces the builder.
        mCarMarker?.let { builder.include(it.position) }
        mAMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }

    /**
     * 展示所有加油站
     */
    fun show4Oil() {
        val builder = bound4S ?: return
        mAMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }

    /**
     * 更新车辆位置标记；onlineStatus 0 在线，1 离线
     */
    fun upDateCarLocation(latitude: String?, longitude: String?, onlineStatus: Int) {
        // Null or unparsable coordinates, such as "" or "abc", leave the marker unchanged.
        val lat = latitude?.toDoubleOrNull() ?: return
        val lng = longitude?.toDoubleOrNull() ?: return
        // Any status other than 0 or 1 uses the plain motorcycle icon.
        val icon = when (onlineStatus) {
            0 -> R.drawable.ic_map_mark_my_motor_online
            1 -> R.drawable.ic_map_mark_my_motor_offline
            else -> R.drawable.ic_map_mark_my_motor
        }
        val latLng = LatLng(lat, lng)
        // The car marker is created once and then moved and given a new icon, so only one exists
        // until removeCarMarker.
        if (mCarMarker == null) {
            mCarMarker = mAMap?.addMarker(MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(icon)))
            mCarMarker?.`object` = "car"
        } else {
            mCarMarker?.position = latLng
            mCarMarker?.setIcon(BitmapDescriptorFactory.fromResource(icon))
        }
    }

    fun removeCarMarker() {
        mCarMarker?.remove()
        mCarMarker = null
    }

    /**
     * 车辆移到地图中心
     */
    fun moveCarCenter() {
        val car = mCarMarker ?: return
        // Zoom level 16 is fixed, whatever the current zoom is.
        mAMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(car.position, 16f))
    }

    /**
     * 展示车辆和自己的位置
     */
    fun showCarLocationCenter() {
        val builder = LatLngBounds.builder()
        // count guards the build: the camera moves only if the car, the user's location, or both
        // were included.
        var count = 0
        mCarMarker?.let { builder.include(it.position); count++ }
        mAMap?.myLocation?.let { builder.include(LatLng(it.latitude, it.longitude)); count++ }
        if (count > 0) mAMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100))
    }

    /**
     * 在位置上方显示最后上报时间的标签
     */
    fun addGPSTime(context: Context, aMap: AMap?, time: String, latLng: LatLng): Marker? {
        // A plain TextView is drawn to a bitmap because markers take images, not views.
        val textView = TextView(context)
        textView.text = time
        textView.setTextColor(Color.WHITE)
        textView.setBackgroundColor(Color.parseColor("#CC000000"))
        textView.setPadding(16, 8, 16, 8)
        // A y anchor of 2 puts the point one label height below the label's bottom edge, so a
        // label 40 px tall sits 40 px above the point.
        return aMap?.addMarker(
            MarkerOptions().position(latLng).anchor(0.5f, 2f)
                .icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(textView)))
        )?.apply { `object` = "gpsTime" }
    }

    /**
     * 历史轨迹：起终点标记、轨迹线，并把地图移到轨迹范围
     */
    fun addTracker(context: Context, startPoint: LatLng, endPoint: LatLng, line: List<LatLng>, builder: LatLngBounds.Builder) {
        val aMap = mAMap ?: return
        // Posting to the main looper lets callers on a background thread use this; the drawing is
        // done by MapUtilsNew.addTracker with the stored map.
        Handler(Looper.getMainLooper()).post { MapUtilsNew.addTracker(context, aMap, startPoint, endPoint, line, builder) }
    }

    /**
     * 骑行记录的速度回调：总里程(km)、平均速度、最高速度(km/h)
     */
    interface ReturnSpeed {
        /**
         * Called after every recorded point with the running totals.
         */
        fun returnSpeed(maxMiles: Float, avSpeed: Float, maxSpeed: Float)
    }

    private val goCallBacks = ArrayList<ReturnSpeed>()
    private val goPoints = ArrayList<LocationInfo>()
    private var goStartTime = 0L
    private var goTotalMiles = 0f
    private var goMaxSpeed = 0f
    private var goAvSpeed = 0f
    private var isGoPause = false

    /**
     * 开始骑行记录：连续定位，每个定位点计入轨迹、里程和速度
     */
    fun startGo(context: Context) {
        // Clearing first ends any previous ride and client, so the totals start from zero.
        stopGo()
        goStartTime = System.currentTimeMillis()
        // Continuous mode gives a fix about every 3000 ms; failed fixes are dropped before they
        // reach addGoLocation.
        startFindMyLoction(context, AMapLocationListener { location ->
            if (location != null && location.errorCode == 0) addGoLocation(location)
        })
    }

    /**
     * 记录一个定位点；暂停时不记录
     */
    fun addGoLocation(location: Location) {
        // Skips points while paused or before startGo. Skipped fixes are not stored, so the next
        // distance is measured from the last point kept before the pause.
        if (isGoPause || goStartTime == 0L) return
        // Speed is converted from meters per second to km/h, so 10 m/s becomes 36 km/h. A missing
        // fix time falls back to the phone clock.
        val point = LocationInfo(
            heading = location.bearing.toInt(),
            latitude = location.latitude.toString(),
            longitude = location.longitude.toString(),
            speed = (location.speed * 3.6f).toString(),
            reportTime = if (location.time > 0) location.time else System.currentTimeMillis()
        )
        // The first point adds no distance; each later point adds the straight-line meters from
        // the previous stored point, converted to kilometers.
        goPoints.lastOrNull()?.let { last ->
            val meters = AMapUtils.calculateLineDistance(
                LatLng(last.latitude!!.toDouble(), last.longitude!!.toDouble()),
                LatLng(location.latitude, location.longitude)
            )
            goTotalMiles += meters / 1000f
        }
        goPoints.add(point)
        goMaxSpeed = maxOf(goMaxSpeed, location.speed * 3.6f)
        // The average uses wall time since startGo, paused time included: 12 km after 30 minutes
        // gives 0.5 hours and 24 km/h.
        val hours = (System.currentTimeMillis() - goStartTime) / 3_600_000f
        goAvSpeed = if (hours > 0) goTotalMiles / hours else 0f
        // Iterates over a copy, so a callback may remove itself during dispatch.
        goCallBacks.toList().forEach { it.returnSpeed(goTotalMiles, goAvSpeed, goMaxSpeed) }
    }

    fun pause() {
        isGoPause = true
    }

    fun restart() {
        isGoPause = false
    }

    /**
     * 结束骑行：停止定位并清空记录
     */
    fun stopGo() {
        // Callbacks stay registered; only the ride data and the client are reset.
        stopFindMyLoction()
        goPoints.clear()
        goStartTime = 0L
        goTotalMiles = 0f
        goMaxSpeed = 0f
        goAvSpeed = 0f
        isGoPause = false
    }

    fun addCallBackForGo(callBack: ReturnSpeed) {
        // Duplicate registrations are ignored, so each callback is called once per point.
        if (!goCallBacks.contains(callBack)) goCallBacks.add(callBack)
    }

    fun removeCallBackForGo(callBack: ReturnSpeed) {
        goCallBacks.remove(callBack)
    }

    /**
     * 把已记录的轨迹画到地图上
     */
    fun addLineToMap(context: Context) {
        // A line needs two points, so fewer draws nothing. Each call adds a new polyline, so
        // repeated calls stack lines.
        if (goPoints.size < 2) return
        mAMap?.addPolyline(
            PolylineOptions().addAll(goPoints.map { LatLng(it.latitude!!.toDouble(), it.longitude!!.toDouble()) })
                .width(20f).color(Color.parseColor("#5BB0ED"))
        )
    }

    /**
     * Returns an empty LocationInfo when no points are recorded, never null.
     */
    fun getStartPoint(): LocationInfo = goPoints.firstOrNull() ?: LocationInfo()

    fun getEndPoint(): LocationInfo = goPoints.lastOrNull() ?: LocationInfo()

    /**
     * Returns a copy, so later points or stopGo do not change the caller's list.
     */
    fun getGpsInfos(): List<LocationInfo> = ArrayList(goPoints)

    fun getStartTime(): Long = goStartTime

    fun getMTotalMiles(): Float = goTotalMiles

    fun getMMaxSpeed(): Float = goMaxSpeed

    fun getMAvSpeed(): Float = goAvSpeed
}
