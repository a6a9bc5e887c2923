package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.ScaleAnimation
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.ui.home.HomeMapNaviActivity
import com.pelsano.ranyoumotorcycle.utils.MapUtils
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import kotlinx.android.synthetic.main.circle_team_map_activity.*

class CircleActivityLocationActivity : BaseActivity<SuggestVM>() {
    // Assigned in dynamicUI; every use below goes through a safe call, so any call made while it
    // is still null does nothing.
    var mAmap: AMap? = null
    private var mMusterMarker: Marker? = null//集合位置聚合点
    private var mLocationMarker: Marker? = null//活动位置相聚点
    var mMapUtils:MapUtils = MapUtils()
    // The one marker currently shown enlarged; changeMarkerSizeWithClick replaces it and
    // clearSelectMarker shrinks it and resets it to null, so no more than one marker stays
    // enlarged.
    var mCurrentMemMarker: Marker? = null

    private var mMusterLatitude=0.0//集合经纬度
    private var mMusterLongitude=0.0//集合经纬度
    private var mMusterAdress=""//集合地址

    private var mLocationLatitude=0.0//骑行活动地址经纬度
    private var mLocationLongitude=0.0//骑行活动地址经纬度
    private var mLocationAdress=""

    // Navigation target handed to HomeMapNaviActivity; it holds the last selected marker's
    // position and starts as the muster point chosen in dynamicUI.
    private var endlatitude = 0.0//导航使用的地址
    private var endLongitude = 0.0//导航使用的地址

    override fun getContentId(): Int {
        return R.layout.circle_team_map_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The map view must receive each lifecycle callback: here it gets the saved state, and
        // onResume, onPause and onDestroy below forward the rest in step with the activity.
        super.onCreate(savedInstanceState)
        //显示地图
        mapView.onCreate(savedInstanceState)
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }

        //Marker点击事件监听器
        mAmap?.setOnMarkerClickListener { marker: Marker ->
            when (marker.period) {
                // The period value is the tag set in dynamicUI, 1 for the muster marker and 2 for
                // the activity marker; any other value leaves the info panel as it was but still
                // records the position and enlarges the marker.
                1 ->//集合地址
                {
                    llGo.visibility = View.VISIBLE
                    tvTitle.text="集合地点"
                    tvAddress.text=mMusterAdress
                    tvPhone.visibility= View.GONE
                }
                2 ->//活动地址
                {
                    llGo.visibility = View.VISIBLE
                    tvTitle.text="活动地点"
                    tvAddress.text=mLocationAdress
                    tvPhone.visibility= View.GONE
                }

                else -> {
                }
            }
            endlatitude = marker.position.latitude
            endLongitude = marker.getPosition().longitude
            changeMarkerSizeWithClick(marker)
            // Returning true tells the map that this listener has handled the click.
            true
        }

        //设置地图单击事件监听器方法
        mAmap?.setOnMapClickListener { latLng ->
            llGo.visibility = View.GONE
            // clearSelectMarker hides llGo only when a marker is selected, so the line above hides
            // the panel on every map tap.
            clearSelectMarker()
        }

        btGoAddress.clickWithTrigger {
            val intent = Intent(this@CircleActivityLocationActivity, HomeMapNaviActivity::class.java)
            // Sends whatever endlatitude and endLongitude hold at tap time, so before any marker
            // click the destination is the preselected muster point.
            intent.putExtra("endlatitude", endlatitude)
            intent.putExtra("endLongitude", endLongitude)
            startActivity(intent)
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        //获取地图对象
        val map = mapView.map
        mAmap = map
        mMapUtils.initAmap(map,false)
        ivCancelLocation.visibility=View.GONE//取消定位按钮不可见

        // Missing coordinate extras fall back to the same default for both points, so the two
        // markers can land on one spot, and missing addresses become empty text.
        mMusterLatitude=intent.getDoubleExtra("musterLatitude",30.245853)
        mMusterLongitude=intent.getDoubleExtra("musterLongitude",120.209947)
        mMusterAdress=intent.getStringExtra("musterAdress") ?: ""

        mLocationLatitude=intent.getDoubleExtra("locationLatitude",30.245853)
        mLocationLongitude=intent.getDoubleExtra("locationLongitude",120.209947)
        mLocationAdress=intent.getStringExtra("locationAdress") ?: ""

        // The period tags 1 and 2 are the only link between a marker and the branch chosen in the
        // click listener.
        mMusterMarker=mAmap?.addMarker(MarkerOptions().position(LatLng(mMusterLatitude,mMusterLongitude)).period(1)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_point_little_jihe)))
        mLocationMarker=mAmap?.addMarker(MarkerOptions().position(LatLng(mLocationLatitude,mLocationLongitude)).period(2)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_point_little)))

        // Preselects the muster point by filling the panel, setting the navigation target and
        // enlarging its marker, so btGoAddress has a destination before any tap.
        if (mMusterMarker!=null){
            llGo.visibility = View.VISIBLE
            tvTitle.text="集合地点"
            tvAddress.text=mMusterAdress
            tvPhone.visibility= View.GONE
            endlatitude = mMusterMarker!!.position.latitude
            endLongitude = mMusterMarker!!.position.longitude
            changeMarkerSizeWithClick(mMusterMarker)
        }

        // The bounds cover both marker positions; the camera then animates to fit them with 200 as
        // the edge padding.
        var boundsBuilder= LatLngBounds.builder()
        boundsBuilder.include(mMusterMarker?.position)
        boundsBuilder.include(mLocationMarker?.position)

        //根据覆盖范围调整地图
        mAmap?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200))
    }


    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁地图
        mapView.onDestroy()
    }

    fun clearSelectMarker() {
        if (mCurrentMemMarker != null) {
            // Scales from 1.3 back to 1.0 with zero duration, so the selected marker snaps to
            // normal size at once.
            val mScaleAnimation = ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f)
            mScaleAnimation.setDuration(0)
            mScaleAnimation.setFillMode(1)
            mCurrentMemMarker?.setAnimation(mScaleAnimation)
            mCurrentMemMarker?.startAnimation()
            mCurrentMemMarker = null
            llGo.visibility = View.GONE
        }
    }

    fun changeMarkerSizeWithClick(marker: Marker?) {
        // A grow from 1.0 to 1.3 with zero duration for the newly chosen marker; the shrink below
        // resets the previous selection first, so only one marker is left enlarged.
        val mScaleAnimation = ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f)
        mScaleAnimation.setDuration(0)
        mScaleAnimation.setFillMode(1)

        //缩小的动画
        val mScaleAnimationSmall = ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f)
        mScaleAnimationSmall.setDuration(0)
        mScaleAnimationSmall.setFillMode(1)
        if (mCurrentMemMarker != null) {
            if (mCurrentMemMarker != null) {
                mCurrentMemMarker?.setAnimation(mScaleAnimationSmall)
            }
            mCurrentMemMarker?.startAnimation()
        }
        marker?.setAnimation(mScaleAnimation)
        marker?.startAnimation()
        // Passing null shrinks the previous marker and leaves nothing selected.
        mCurrentMemMarker = marker
    }

}
