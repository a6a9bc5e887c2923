package com.pelsano.ranyoumotorcycle.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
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
import com.makeramen.roundedimageview.RoundedImageView
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.zhouyou.http.EasyHttp

/**
 * Holds one map, one location client and one bounds builder at a time, so each instance should
 * serve a single map screen.
 */
class MapUtils {

    /**
     * 初始化地图
     */
    fun initAmap(aMap: AMap?, isMyLocationEnabled: Boolean = true) {
        mAMap = aMap
        // Drops the reference without stopping the old client, so a client started earlier keeps
        // running unless deactivate, stopFindMyLoction or destroy ran first.
        aMapLocationClient = null
        mAMap?.isMyLocationEnabled = isMyLocationEnabled
        mAMap?.uiSettings?.isZoomControlsEnabled = false
        mAMap?.uiSettings?.isRotateGesturesEnabled = false
        mAMap?.uiSettings?.isMyLocationButtonEnabled = false
        mAMap?.uiSettings?.isScaleControlsEnabled = true

        if (isMyLocationEnabled) {
            val myLocationStyle = MyLocationStyle()// 设置定位蓝点的Style
            myLocationStyle.interval(1000)// 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
            myLocationStyle.showMyLocation(true)
            // The numeric style type is passed as-is to the AMap SDK; only the icon and the
            // invisible accuracy circle are set here.
            myLocationStyle.myLocationType(5)
            myLocationStyle.myLocationIcon(
                BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_cur_position)
            )
            myLocationStyle.strokeColor(Color.TRANSPARENT)// 设置圆形的边框颜色
            // Alpha 0 fill plus a transparent stroke hides the accuracy circle, leaving only the
            // icon.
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
        // AMap calls activate when my-location is turned on and deactivate when it is turned off,
        // so the client lives only between those calls.
        aMap.setLocationSource(object : LocationSource {
            override fun activate(listener: LocationSource.OnLocationChangedListener?) {
                mOnLocationChangedListener = listener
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
        // Overwrites any client made by initLocationClient without stopping it, so both may report
        // at once.
        aMapLocationClient = AMapLocationClient(context)
        aMapLocationClient?.setLocationListener(locationListener)
        val mLocationOption = AMapLocationClientOption()// 声明定位参数
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        if (isOnceLocation) {
            mLocationOption.isOnceLocation = true// 设置是否只定位一次,默认为false
        } else {
            // Continuous mode repeats every 3000 ms until stopFindMyLoction is called.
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
        // stopLocation is called but not onDestroy, so the client is stopped rather than released.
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

    private fun initLocationClient(context: Context) {
        // Guard so repeated activate calls reuse the running client instead of starting a second
        // one.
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
                        // Keeps the last known city when a fix comes back without one.
                        mCity = if (!TextUtils.isEmpty(location.city)) location.city else mCity//更新城市名称
                        mOnLocationChangedListener?.onLocationChanged(location)
                    }
                    // Clearing the listener makes the blue dot update once per activate, even
                    // though the client keeps locating.
                    mOnLocationChangedListener = null//只定位一次,取消监听
                    locationListener?.invoke(location);
                    // Failures of this upload are swallowed by the empty error handler, so a
                    // failed report never reaches the caller.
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
                    // The error text is built but never passed on, so a failed fix only shows up
                    // as a missing callback.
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
        if (boundCompass == null || mAMap == null) return
        // 50 is the padding in pixels around the bounds; build() throws if no point was included.
        mAMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundCompass!!.build(), 50));
    }

    /**
     * 展示当前罗盘范围内
     */
    fun addCompassMember(context: Context, latitude: Double, longitude: Double, avatar: String?, any: Any, isMyIcon: Boolean) {
        // The builder lives for the whole instance, so earlier members stay in the bounds until
        // destroy.
        if (boundCompass == null) {
            boundCompass = LatLngBounds.builder()
        }
        // The point joins the bounds right away, even if the avatar load never reaches its
        // callback.
        boundCompass?.include(LatLng(latitude, longitude))
        val inflater = LayoutInflater.from(context)
        @SuppressLint("InflateParams") val markerView = inflater.inflate(R.layout.compass_account_icon, null)
        val ivCompassIcon = markerView.findViewById<RoundedImageView>(R.id.ivCompassIcon)
        //当前罗盘是自己，设置边框
        if (isMyIcon) {
            ivCompassIcon.borderWidth = 4f//自己
        }
        ImageLoader.loadCircleWithPreimg(
            HttpConstance.getImgUrl(avatar),
            ivCompassIcon,
            context,
            R.mipmap.icon_head_default
        ) {
            // The marker is drawn only after the avatar has loaded, so markers may appear in a
            // different order from the calls.
            val bm = convertViewToBitmap(markerView)
            mAMap?.addMarker(MarkerOptions().position(LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(bm))
                .draggable(false))?.`object` = any
        }
    }

    /* 将 View 转换为 Bitmap */
    fun convertViewToBitmap(view: View): Bitmap {
        // UNSPECIFIED lets the view take its natural size from the layout, because it has no
        // parent.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()

        // Returns the view's own drawing cache rather than a copy, so later redraws of the same
        // view change it.
        return view.drawingCache
    }

    /**
     * 地图生命周期
     */
    fun destroy() {
        // Removes markers but keeps boundCompass, so showCompassCenter still frames the old
        // points.
        mAMap?.clear()
        mAMap?.removecache()
        mOnLocationChangedListener = null
        if (aMapLocationClient != null) {
            aMapLocationClient?.stopLocation()
            aMapLocationClient?.onDestroy()
        }
        aMapLocationClient = null
    }
}
