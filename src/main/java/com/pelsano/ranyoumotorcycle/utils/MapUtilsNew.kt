/*
 * Map helpers for the AMap SDK: they set up a map and its my-location layer, add and restyle
 * markers, circles and track polylines, move the camera, run one-shot location fixes and start
 * distance or reverse-geocode lookups. Every helper takes the AMap, MapView, location client or
 * search object it works on as an argument, so the caller owns those objects and their lifetimes.
 * Marker helpers return the Marker where later work needs it. addTracker filters GPS points on a
 * worker thread and then draws the markers, line and camera move on the main thread. Search and
 * location results come back asynchronously through listeners and callbacks, never as return
 * values.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.os.Handler
import android.os.Looper

import androidx.activity.result.ActivityResultLauncher

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.animation.ScaleAnimation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.route.DistanceSearch
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.MathUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.community.TrackGpsPoint

class MapUtilsNew {
    /**
     * Everything is in the companion object, so callers reach it as MapUtilsNew.method() without
     * an instance, and no helper keeps fields between calls.
     */
    companion object {

    fun initAMapWithLocation(
        aMap: AMap,
        onMyLocationChangeListener: AMap.OnMyLocationChangeListener?,
        onMapClickListener: AMap.OnMapClickListener?,
        onCameraChangeListener: AMap.OnCameraChangeListener?
    ) {
        // The accuracy circle gets transparent fill and stroke, so only the ic_cur_position icon
        // marks the user. The zoom set below is applied at once with moveCamera, not animated.
        aMap.myLocationStyle = MyLocationStyle().apply {
            radiusFillColor(Color.TRANSPARENT)
            strokeColor(Color.TRANSPARENT)
            myLocationType(5)
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_cur_position))
        }
        aMap.isMyLocationEnabled = true
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))

        if (onMyLocationChangeListener != null)
            aMap.setOnMyLocationChangeListener(onMyLocationChangeListener)

        if (onMapClickListener != null)
            aMap.setOnMapClickListener(onMapClickListener)


        val uiSetting = aMap.uiSettings
        uiSetting.isZoomControlsEnabled = false
        // The logo margin is set only here, not in initAMap. The camera listener is added with
        // addOnCameraChangeListener, so it joins earlier ones; the other two listeners are set and
        // replace any previous one.
        uiSetting.setLogoBottomMargin(-100)

        if (onCameraChangeListener != null)
            aMap.addOnCameraChangeListener(onCameraChangeListener)
    }


    /**
     * Same setup as initAMapWithLocation, except the location type, that the caller can turn the
     * my-location layer off, and that the logo margin is left alone. A null listener leaves
     * whatever the map already had.
     */
    fun initAMap(
        aMap: AMap,
        isMyLocationEnabled: Boolean = true,
        onMyLocationChangeListener: AMap.OnMyLocationChangeListener?,
        onMapClickListener: AMap.OnMapClickListener?,
        onCameraChangeListener: AMap.OnCameraChangeListener?
    ) {
        aMap.myLocationStyle = MyLocationStyle().apply {
            radiusFillColor(Color.TRANSPARENT)
            strokeColor(Color.TRANSPARENT)
            // 只定位一次。
            myLocationType(1)
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_cur_position))
        }
        aMap.isMyLocationEnabled = isMyLocationEnabled
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))

        if (onMyLocationChangeListener != null)
            aMap.setOnMyLocationChangeListener(onMyLocationChangeListener)

        if (onMapClickListener != null) aMap.setOnMapClickListener(onMapClickListener)
        aMap.uiSettings.isZoomControlsEnabled = false

        if (onCameraChangeListener != null) {
            aMap.addOnCameraChangeListener(onCameraChangeListener)
        }
    }


    fun setOnceLocation(aMap: AMap) {
        // Swaps in a single-fix style on a map that is already set up. isMyLocationEnabled is
        // written back with its own current value after the new style is set.
        aMap.myLocationStyle = MyLocationStyle().apply {
            radiusFillColor(Color.TRANSPARENT)
            strokeColor(Color.TRANSPARENT)
            // 只定位一次。
            myLocationType(1)
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_cur_position))
        }
        aMap.isMyLocationEnabled = aMap.isMyLocationEnabled
    }


    /**
     * Pulls the coordinates, title and snippet out of the PoiItem and hands them to the LatLng
     * overload of addMark, which uses the default ic_location_choose icon.
     */
    fun addMark(aMap: AMap, resources: Resources, poiItem: PoiItem) {
        this.addMark(
            aMap,
            resources,
            LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude),
            poiItem.title,
            poiItem.snippet
        )
    }


    /**
     * Reuses one selection marker. An existing marker is moved in place and the same Marker is
     * returned. With null, a new non-draggable ic_location_choose marker is added. An empty title
     * or snippet keeps the marker's old value, so "" cannot clear it.
     */
    fun updateOrCreateMarker(
        aMap: AMap,
        myMarker: Marker?,
        resources: Resources,
        point: LatLng,
        title: String,
        snippet: String
    ): Marker {
        if (myMarker != null) {
            myMarker.position = point
            if (title.isNotEmpty()) {
                myMarker.title = title
            }

            if (snippet.isNotEmpty()) {
                myMarker.snippet = snippet
            }

            return myMarker
        } else {
            val options = MarkerOptions().position(point).draggable(false)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.ic_location_choose
                        )
                    )
                )

            if (title.isNotEmpty()) {
                options.title(title)
            }

            if (snippet.isNotEmpty()) {
                options.snippet(snippet)
            }

            return aMap.addMarker(options)
        }
    }

    /**
     * Blank strings count as absent here: a title of "  " is skipped. The overload below checks
     * only for empty, so it would set that title.
     */
    fun addMark(
        aMap: AMap,
        resources: Resources,
        drawable: Int,
        point: LatLng,
        title: String = "",
        snippet: String = ""
    ): Marker {
        val options = MarkerOptions()
        options.position(point)
        if (!title.isBlank()) {
            options.title(title)
        }

        if (!snippet.isBlank()) {
            options.snippet(snippet)
        }

        options.draggable(false)

        options.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    drawable
                )
            )
        )
        return aMap.addMarker(options)
    }

    fun addMark(
        aMap: AMap,
        resources: Resources,
        point: LatLng,
        title: String = "",
        snippet: String = ""
    ): Marker {
        val options = MarkerOptions()
        options.position(point)
        if (title.isNotEmpty()) {
            options.title(title)
        }

        if (snippet.isNotEmpty()) {
            options.snippet(snippet)
        }

        options.draggable(false)

        options.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.ic_location_choose
                )
            )
        )
        return aMap.addMarker(options)
    }

    /**
     * The arguments come longitude first but LatLng takes latitude first, so they are swapped
     * here. The marker is not returned.
     */
    fun setMarker(aMap: AMap, longitude: Double, latitude: Double) {
        val latlng = LatLng(latitude, longitude)
        aMap.addMarker(
            MarkerOptions().position(latlng).icon(
                BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_location_choose)
            )
        )
    }

    /**
     * The caller owns the client and must register its listener before this call. The option asks
     * for a single high-accuracy fix with an address, and it replaces any option set earlier on
     * that client.
     */
    fun startLocation(mLocationClient: AMapLocationClient) {
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isOnceLocation = true
        option.isOnceLocationLatest = true
        option.isNeedAddress = true
        mLocationClient.setLocationOption(option)
        mLocationClient.startLocation()
    }


    /**
     * isOnLine picks the icon: 0 gives the online icon, 1 the offline icon, and any other value,
     * including the default -1, the plain one. The marker's title is "motor", and it is clickable
     * only when isClickable is true.
     */
    fun setMyMotorMark(
        aMap: AMap,
        longitude: Double,
        latitude: Double,
        isOnLine: Int = -1,
        isClickable: Boolean = false
    ) {
        val latlng = LatLng(latitude, longitude)
        val drawable = when (isOnLine) {
            0 -> {
                BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_map_mark_my_motor_online)
            }
            1 -> {
                BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_map_mark_my_motor_offline)
            }
            else -> {
                BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_map_mark_my_motor)
            }
        }
        val marker = aMap.addMarker(
            MarkerOptions().position(latlng).icon(
                drawable
            ).title("motor")
        )
        marker.isClickable = isClickable
    }

    /**
     * Draws a non-clickable ic_cur_position marker. It is a plain marker and separate from the
     * SDK's my-location layer.
     */
    fun setMyLocationMark(aMap: AMap, longitude: Double, latitude: Double) {
        val latlng = LatLng(latitude, longitude)
        val drawable = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_cur_position)
        val marker = aMap.addMarker(
            MarkerOptions().position(latlng).icon(
                drawable
            )
        )
        marker.isClickable = false
    }

    /**
     * Half the view's width and height are taken with Int division before being added to the
     * view's x and y. For example, x 0, left 0 and right 1081 give a screen x of 540. That screen
     * point is turned into a map coordinate by the current projection.
     */
    fun getMapCenterPoint(mapView: MapView, aMap: AMap): LatLng {
        val left = mapView.left
        val top = mapView.top
        val right = mapView.right
        val bottom = mapView.bottom
        //地图控件中心点的屏幕坐标
        val x = (mapView.x + (right - left) / 2).toInt()
        val y = (mapView.y + (bottom - top) / 2).toInt()
        return aMap.projection.fromScreenLocation(Point(x, y))
    }


    /**
     * The dialog callback gets true when the user agrees. Only then are the GPS settings opened.
     */
    fun showDialog(activity: Activity) {
        DialogUtils.noticeUserDialog(
            activity,
            "应用不能确定你的位置，你可以通过以下操作提高应用的定位精确度：在位置设置中打开GPS和无线网络"
        ) {
            if (it) {
                LocationUtils.openGpsSettings()
            }
        }
    }


    /**
     * Same dialog, but the settings screen is opened through the given launcher, so the caller's
     * registered result callback runs when the user comes back.
     */
    fun showDialog(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>
    ) {
        DialogUtils.noticeUserDialog(
            activity,
            "应用不能确定你的位置，你可以通过以下操作提高应用的定位精确度：在位置设置中打开GPS和无线网络"
        ) {
            if (it) {
                LocationUtils.openGpsSettings(launcher)
            }
        }
    }


    /**
     * The Int radius is turned into a Double for CircleOptions, which the SDK reads in metres. The
     * fill string has an alpha byte in front of the stroke's RGB, so the fill is a see-through
     * tint of the stroke colour.
     */
    fun addCircle(aMap: AMap, radius: Int, latLng: LatLng): Circle {
        val options = CircleOptions()
        options.radius(radius.toDouble())
        options.strokeColor(Color.parseColor("#0079F5")).strokeWidth(2f)
        options.fillColor(Color.parseColor("#210079F5"))
        return aMap.addCircle(options.center(latLng))
    }

    fun clear(aMap: AMap) {
        aMap.clear()
    }

    /**
     * Index i of pointList belongs to dealers[i], because one point is added per dealer in order.
     * That lets the mapping below use each dealer's code as its marker title. A null latitude or
     * longitude on any dealer throws NullPointerException before any marker is added.
     */
    fun add4SMaker(aMap: AMap, dealers: List<DealerInfo>): MutableList<Marker> {
        val pointList = mutableListOf<LatLng>()
        dealers.forEach {
            pointList.add(LatLng(it.latitude!!, it.longitude!!))
        }

        // One BitmapDescriptor is decoded and shared by all dealer markers, rather than one decode
        // per marker.
        val bitmap = BitmapDescriptorFactory.fromBitmap(
            BitmapFactory.decodeResource(
                MotorcycleApp.instance().resources,
                R.drawable.ic_map_mark_4s
            )
        )

        val options = pointList.mapIndexedTo(ArrayList()) { index, latLng ->
            MarkerOptions().icon(bitmap).position(latLng)
                .title(dealers[index].dealerCode)
        }
        // The flag is false here and true in addOilMaker. Each marker's object is tagged "dealer",
        // so code holding a Marker can tell it from the "oil" markers.
        val markers = aMap.addMarkers(options, false)
        markers.forEach {
            it.`object` = "dealer"
        }
        return markers
    }

    /**
     * Adds a single dealer marker with the same icon and dealerCode title as add4SMaker. It sets
     * no "dealer" tag, so this marker cannot be told apart by its object. The same non-null rule
     * on coordinates applies.
     */
    fun add4SMakerSingle(aMap: AMap, dealer: DealerInfo): Marker {
        return aMap.addMarker(
            MarkerOptions().position(LatLng(dealer.latitude!!, dealer.longitude!!))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_mark_4s))
                .title(dealer.dealerCode)
        )
    }


    /**
     * Same pattern as add4SMaker for PoiItems: the index ties each point to its item, so the poiId
     * becomes the marker title. The flag passed to addMarkers is true, and each marker is tagged
     * "oil".
     */
    fun addOilMaker(aMap: AMap, markerList: List<PoiItem>): ArrayList<Marker> {

        val pointList = arrayListOf<LatLng>()
        markerList.forEach {
            pointList.add(LatLng(it.latLonPoint.latitude, it.latLonPoint.longitude))
        }

        val bitmap = BitmapDescriptorFactory.fromBitmap(
            BitmapFactory.decodeResource(
                MotorcycleApp.instance().resources,
                R.drawable.ic_map_mark_oil
            )
        )

        val options = pointList.mapIndexedTo(ArrayList()) { index, latLng ->
            MarkerOptions().icon(bitmap).position(latLng)
                .title(markerList[index].poiId)
        }
        val markers = aMap.addMarkers(options, true)
        markers.forEach {
            it.`object` = "oil"
        }
        return markers
    }

    fun showBound(aMap: AMap, bound: LatLngBounds) {
        // The padding here is 50 raw pixels, while the other bounds helpers convert dp with
        // SizeUtils.dp2px.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bound, 50));
    }

    fun clearSelectMarker(marker: Marker) {

        // A zero duration means the scale from 1.3 to 1.0 takes effect at once.
        val animation = ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f).apply {
            setDuration(0)
            fillMode = 1
        }
        marker.setAnimation(animation)
        marker.startAnimation()
    }

    fun changeMarkerSizeWithClick(marker: Marker) {

        // Scales the marker from 1.0 to 1.5 with zero duration, so the click enlarges it at once.
        val animation = ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f).apply {
            setDuration(0)
            fillMode = 1
        }

        val animation1 = ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f).apply {
            setDuration(0)
            fillMode = 1
        }

        marker.setAnimation(animation)
        marker.startAnimation()

    }

    /**
     * The caller must already have put every point it wants in view into the builder. It is not
     * filled from line or the two end points here, and the camera fits only what the builder
     * holds, with 40dp padding.
     */
    fun addTracker(
        context: Context,
        mAMap: AMap,
        startPoint: LatLng,
        endPoint: LatLng,
        line: List<LatLng>,
        builder: LatLngBounds.Builder
    ) {
        addMarker(context, mAMap, R.drawable.icon_track_infm_startpoint, startPoint)
        addMarker(context, mAMap, R.drawable.icon_track_infm_endtpoint, endPoint)
        addLine(mAMap, line)
        mAMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                SizeUtils.dp2px(40)
            )
        )
    }

    fun addTracker(
        context: Context,
        mAMap: AMap,
        result: MutableList<TrackGpsPoint>
    ) {
        // Fewer than two raw points cannot make a track, so nothing is drawn and no thread is
        // started.
        if (result.size < 2) {
            return
        }

        // The point filtering runs on a new thread, and the markers, polyline and camera update
        // are then posted to the main thread.
        Thread {
            val line: MutableList<LatLng> = mutableListOf()
            val builder = LatLngBounds.builder()
            var startPoint: LatLng? = null
            var endPoint: LatLng? = null

            var temp: LatLng?

            val size = result.size

            for (i in 0 until size) {
                // A point is dropped when either coordinate is exactly 0.0. For example, with
                // (0,0), (30,120), (31,121) the start is (30,120) and the end is (31,121).
                if (result[i].latitude == 0.toDouble() || result[i].longitude == 0.toDouble()) {
                    continue
                }
                temp = LatLng(
                    result[i].latitude,
                    result[i].longitude
                )

                // endPoint keeps moving to the latest valid point. startPoint is set only once, at
                // the first valid one.
                endPoint = temp
                if (startPoint == null) {
                    startPoint = temp
                }

                line.add(temp)

                builder.include(temp)
            }

            if (startPoint == null || endPoint == null) return@Thread
            // At least two valid points must be left after filtering. If all of them were zeros,
            // or only one survived, the method ends without drawing.
            if (line.size <= 1) return@Thread

            // Copying into vals gives the posted lambda non-null values fixed at this moment. The
            // vars are not used after the loop, and line and builder are not touched once the post
            // is queued.
            val start: LatLng = startPoint
            val end: LatLng = endPoint
            // Map objects are changed on the main looper only; the loop above ran on the worker
            // thread. The padding is 16dp, smaller than the 40dp of the other overload.
            Handler(Looper.getMainLooper()).post {
                addMarker(context, mAMap, R.drawable.icon_track_infm_startpoint, start)
                addMarker(context, mAMap, R.drawable.icon_track_infm_endtpoint, end)
                addLine(mAMap, line)
                mAMap.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        builder.build(), SizeUtils.dp2px(16)
                    )
                )
            }

        }.start()
    }

    /**
     * Fits the camera to every given point with 40dp padding. animateCameraByMarkList does the
     * same using marker positions.
     */
    fun animateCameraByLatLngList(mAMap: AMap, latLng: List<LatLng>) {
        val builder = LatLngBounds.builder()
        latLng.forEach {
            builder.include(it)
        }
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
            builder.build(), SizeUtils.dp2px(40)
        ))
    }

    fun animateCameraByMarkList(mAMap: AMap, list: List<Marker>) {
        val builder = LatLngBounds.builder()
        list.forEach {
            builder.include(it.position)
        }
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
            builder.build(), SizeUtils.dp2px(40)
        ))
    }

    /**
     * Decodes the icon resource with the context's resources for each call and adds a marker with
     * no title. The marker is not returned, so it can be removed later only through map-wide calls
     * such as clear.
     */
    fun addMarker(context: Context, mAMap: AMap, iconId: Int, latLng: LatLng) {
        val bitmap = BitmapFactory.decodeResource(context.resources, iconId)
        mAMap.addMarker(
            MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        )
    }

    /**
     * Converts the PoiItem's LatLonPoint with latLonPoint2LatLng and adds an untitled marker there
     * with the given icon.
     */
    fun addMarker(context: Context, mAMap: AMap, iconId: Int, poiItem: PoiItem) {
        val bitmap = BitmapFactory.decodeResource(context.resources, iconId)
        mAMap.addMarker(
            MarkerOptions().position(latLonPoint2LatLng(poiItem.latLonPoint))
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        )
    }

    /**
     * Same as the PoiItem overload, for PoiItemV2.
     */
    fun addMarker(context: Context, mAMap: AMap, iconId: Int, poiItem: PoiItemV2) {
        val bitmap = BitmapFactory.decodeResource(context.resources, iconId)
        mAMap.addMarker(
            MarkerOptions().position(latLonPoint2LatLng(poiItem.latLonPoint))
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        )
    }

    /**
     * Both addTracker overloads draw the track with this one style: width 16 in screen pixels and
     * a fixed colour.
     */
    private fun addLine(mAMap: AMap, latLng: List<LatLng>) {
        mAMap.addPolyline(
            PolylineOptions().addAll(latLng).width(16f)
                .color(Color.parseColor("#00AF98"))
        )
    }

    /**
     * Same bounds fit as animateCameraByLatLngList, but with 80dp padding to leave a wider margin.
     */
    fun setMapBounds(mAMap: AMap, latLng: List<LatLng>) {
        val builder = LatLngBounds.builder()
        latLng.forEach {
            builder.include(it)
        }
        mAMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                SizeUtils.dp2px(80)
            )
        )
    }

    /**
     * Only latitude and longitude are read from the Location. Bearing, accuracy and the rest are
     * ignored.
     */
    fun animateCameraByLocation(mAMap: AMap, mCurLocation: Location, zoom: Float = 14.8f) {
        animateCameraByLatLng(
            mAMap,
            LatLng(mCurLocation.latitude, mCurLocation.longitude), zoom
        )
    }

    /**
     * Builds a CameraPosition with tilt 0 and bearing 0, so any tilt or rotation the user made is
     * reset. The default zoom of 14.8 is the same in all three animateCameraBy* helpers that take
     * a zoom.
     */
    fun animateCameraByLatLng(mAMap: AMap, latLng: LatLng, zoom: Float = 14.8f) {
        mAMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    latLng,
                    zoom,
                    0f, 0f
                )
            )
        )
    }

    fun animateCameraByPoiItem(mAMap: AMap, poiItem: PoiItemV2, zoom: Float = 14.8f) {
        animateCameraByLatLng(
            mAMap,
            latLonPoint2LatLng(poiItem.latLonPoint), zoom
        )
    }

    /**
     * Uses the same 40dp-padded bounds fit as animateCameraByLatLngList, with each PoiItemV2's
     * point first converted to LatLng.
     */
    fun animateCameraByPoiItemList(mAMap: AMap, poiItems: List<PoiItemV2>) {
        val builder = LatLngBounds.builder()
        poiItems.forEach {
            builder.include(latLonPoint2LatLng(it.latLonPoint))
        }
        mAMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                builder.build(), SizeUtils.dp2px(40)
            )
        )
    }

    fun location2LatLng(location: Location): LatLng {
        return LatLng(location.latitude, location.longitude)
    }

    fun latLonPoint2LatLng(latLonPoint: LatLonPoint): LatLng {
        return LatLng(latLonPoint.latitude, latLonPoint.longitude)
    }

    fun latLon2LatLng(latitude: Double, longitude: Double): LatLng {
        return LatLng(latitude, longitude)
    }

    /**
     * The user is the only origin and the motor is the destination. TYPE_DISTANCE asks for
     * straight-line distance. Nothing is returned: the result reaches the listener the caller set
     * on distanceSearch.
     */
    fun queryMotorDistance(
        distanceSearch: DistanceSearch,
        user: LatLng,
        motor: LatLng
    ) {
        val points = arrayListOf<LatLonPoint>()
        points.add(LatLonPoint(user.latitude, user.longitude))
        val query = DistanceSearch.DistanceQuery()
        query.origins = points
        query.destination = LatLonPoint(motor.latitude, motor.longitude)
        query.type = DistanceSearch.TYPE_DISTANCE
        distanceSearch.calculateRouteDistanceAsyn(query)
    }


    /**
     * Input under 10 gives 0.01, so 5 gives 0.01 rather than 0.005. Anything else is divided by
     * 1000 and passed to MathUtils.decimal2Point; 1234 goes in as 1.234.
     */
    fun getSuitDistance(distance: Float): Float {
        if (distance < 10) {
            return 0.01f
        }
        return MathUtils.decimal2Point(distance / 1000)
    }

    /**
     * Each call builds a new client and listener. The client is not kept or returned, so callers
     * cannot stop it. callBack runs for every AMapLocation the listener receives, and failed fixes
     * are included, so check its errorCode.
     */
    fun startLocation(context: Context, callBack: (AMapLocation) -> Unit) {
        val mOption = AMapLocationClientOption()

        mOption.locationPurpose =
            AMapLocationClientOption.AMapLocationPurpose.SignIn

        mOption.isNeedAddress = true
        mOption.isOnceLocationLatest = true

        val mAMapLocationClient = AMapLocationClient(context)
        val aMapLocationListener = AMapLocationListener {
            callBack(it)
        }
        mAMapLocationClient.apply {
            setLocationOption(mOption)
            setLocationListener(aMapLocationListener)
            // stopLocation runs before startLocation on the new client, so the start begins from a
            // stopped client.
            stopLocation()
            startLocation()
        }
    }

    /**
     * Sends an async reverse-geocode query with a 100 search radius in AMAP coordinates. The
     * callBack goes to MapUtilsNewGeocodeAddressListener, which decides what String it receives,
     * and the method returns before any result arrives.
     */
    fun getFromLocation(context: Context, latLng: LatLng, callBack: (String) -> Unit) {
        val query = RegeocodeQuery(
            LatLonPoint(latLng.latitude, latLng.longitude), 100f, GeocodeSearch.AMAP
        )
        val geocoderSearch = GeocodeSearch(context)
        geocoderSearch.setOnGeocodeSearchListener(MapUtilsNewGeocodeAddressListener(callBack))
        geocoderSearch.getFromLocationAsyn(query)
    }
    }
}
