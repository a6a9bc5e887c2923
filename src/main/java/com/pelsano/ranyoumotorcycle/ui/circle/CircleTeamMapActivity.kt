/*
 * Shows a riding-circle activity on an AMap map, with a muster-point marker and a current-position
 * marker taken from intent extras, and adds compass member markers once the view model returns the
 * participants. onCreate reads the extras, dynamicUI builds the map and its markers, initClick
 * wires the buttons and map listeners, loadData requests the members, and resultData handles the
 * replies. mCurrentMemMarker holds the one selected marker, which changeMarkerSizeWithClick
 * enlarges and clearSelectMarker restores. endlatitude and endLongitude hold the target that
 * btGoAddress hands to HomeMapNaviActivity.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.ScaleAnimation
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.beans.ActivityCompassAccountBean
import com.pelsano.ranyoumotorcycle.ui.home.HomeMapNaviActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import kotlinx.android.synthetic.main.circle_team_map_activity.*

/**
 * 骑圈集合导航过来的地图页面
 */
class CircleTeamMapActivity : BaseActivity<SuggestVM>() {
    /**
     * 集合点的地图Marker
     */
    private var mMusterMarker: Marker? = null

    /**
     * 所有罗盘成员的地图标记信息
     */
    var memberInfoList: List<ActivityCompassAccountBean.MemberData>? = null

    /**
     * 地图工具类
     */
    var mMapUtils = MapUtils()


    /**
     * 当前选中的Marker
     */
    var mCurrentMemMarker: Marker? = null

    /**
     * 当前活动的集合经纬度
     */
    private var mMusterLatitude: Double = 0.0
    private var mMusterLongitude: Double = 0.0

    /**
     * 集合地址
     */
    internal var mMusterAdress: String = ""

    /**
     * 地图对象，活动当前位置的经纬度
     */
    var mAmap: AMap? = null
    // Position of the current-location marker; onCreate fills it from extras or from fallback
    // values.
    var activityLatitude: Double = 0.0
    var activityLongitude: Double = 0.0

    /**
     * 当前骑圈活动当前位置的地图地址
     */
    internal var mLocationAdress: String = ""

    /**
     *终点经纬度
     */
    internal var endlatitude = 0.0
    // Navigation target read by btGoAddress; dynamicUI sets it to the muster marker's position.
    internal var endLongitude = 0.0

    /**
     * 骑圈活动Id
     */
    var activityId:Long = 0

    /**
     * 当前活动的当前位置Marker
     */
    private var mLocationMarker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Becomes -1 when the extra is absent, and loadData then sends that value unchanged to
        // findParticipantInCompass.
        activityId = getIntent().getLongExtra("activityId", -1)
        // The fallback coordinates here are the same ones used for the muster point below.
        activityLatitude = getIntent().getDoubleExtra(
            "activityLatitude",
            30.245853
        )
        activityLongitude = getIntent().getDoubleExtra(
            "activityLongitude",
            120.209947
        )
        // The !! throws if "locationAdress" is missing, so callers must always pass it and
        // "musterAdress".
        mLocationAdress = getIntent().getStringExtra("locationAdress")!!
        mMusterLatitude = getIntent().getDoubleExtra("musterLatitude", 30.245853)
        mMusterLongitude = getIntent().getDoubleExtra("musterLongitude", 120.209947)
        mMusterAdress = getIntent().getStringExtra("musterAdress")!!
        // The extras are read before super.onCreate, so the fields are already set for any hook
        // that super runs.
        super.onCreate(savedInstanceState)
        // The MapView must get the saved state here; onResume, onPause and onDestroy below forward
        // the rest of its lifecycle.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
    }

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }
        ivCancelLocation.clickWithTrigger {
            // Only a confirmed answer sends the exit request; resultData then finishes the page on
            // "ENTER_OR_EXIT_COMPASS".
            DialogUtils().noticeUserDialog(this,R.string.note_cancel_share_location) {
                if (it){
                    mViewModel?.enterOrExitCompass(1,Constants.ACTIVITY_ENTER_COMPASS)
                }
            }
        }
        // Both map listeners are attached only if mAmap is already set when initClick runs.
        mAmap?.addOnMarkerClickListener(CircleTeamMapActivityMarkerClickListener(this))
        mAmap?.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(p0: LatLng?) {
                // Tapping empty map hides the go panel and shrinks the selected marker back to
                // normal size.
                llGo.visibility = View.GONE
                clearSelectMarker()
            }
        })
        btGoAddress.clickWithTrigger {
            // The extras carry whatever endlatitude and endLongitude hold at the moment of the
            // tap.
            var intent = Intent(this,HomeMapNaviActivity::class.java)
            intent.putExtra("endlatitude",endlatitude)
            intent.putExtra("endLongitude",endLongitude)
            startActivity(intent)
        }
    }

    /**
     * 初始化显示地图以及 起点 和 终点的位置
     */
    override fun dynamicUI() {
        super.dynamicUI()
        var mMapView: MapView = findViewById(R.id.mapView)
        val map = mMapView.getMap()
        mAmap = map
        mMapUtils.initAmap(map, false)

        //添加集合点Marker
        mAmap?.run {
            mMusterMarker = addMarker(
                MarkerOptions()
                    .position(LatLng(mMusterLatitude,mMusterLongitude))
                    .period(1)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_point_little_jihe))
            )
        }
        //添加当前位置Marker
        mAmap?.run {
            mLocationMarker = addMarker(
                MarkerOptions()
                    .position(LatLng(activityLatitude,activityLongitude))
                    .period(2)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_point_little))
            )
        }

        // When addMarker returned a marker, the panel shows the muster address and the muster
        // point becomes both the selection and the navigation target.
        if (mMusterMarker != null) {
            llGo.visibility = View.VISIBLE
            tvTitle.text = "集合地点"
            tvAddress.text = mMusterAdress
            tvPhone.visibility = View.GONE
            // For example, a muster extra of (30.1, 120.2) gives endlatitude 30.1 and endLongitude
            // 120.2.
            endlatitude = mMusterMarker?.position!!.latitude
            endLongitude = mMusterMarker?.position!!.longitude
            changeMarkerSizeWithClick(mMusterMarker)
        }
        // The camera centres on the muster point at zoom 15, not on the current position.
        mAmap?.moveCamera(
            CameraUpdateFactory
                .newLatLngZoom(LatLng(mMusterLatitude,mMusterLongitude),15f)
        )
    }

    override fun getContentId(): Int {
        return R.layout.circle_team_map_activity
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.findParticipantInCompass(activityId)

    }

    override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        // The reply is dispatched on its type string; any other type is left to the base class.
        if ("ENTER_OR_EXIT_COMPASS" == type){
            finish()
        }else if ("FIND_PARTICIPANT_IN_COMPASS" == type && dt is List<*>){
            // The cast does not check the element type; each element is read as MemberData in
            // addMakers.
            memberInfoList = dt as List<ActivityCompassAccountBean.MemberData>
            addMakers()
        }
    }

    /**
     * 为每个罗盘成员添加地图标记，最后一个参数表示该成员是否为自己。
     */
    fun addMakers() {
        // Each member's list index is passed as i, and the last argument is true only when the
        // account id equals the stored user id converted with toInt.
        for (i in memberInfoList!!.indices) {
            mMapUtils.addCompassMember(
                this, memberInfoList!![i].location.latitude.toDouble(),
                memberInfoList!![i].location.longitude.toDouble(),
                memberInfoList!![i].accountInfo?.avatar, i,
                memberInfoList!![i].accountInfo.id == SpUtil.getUserId().toInt()
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val mapView: MapView = findViewById(R.id.mapView)
        mapView.onResume()

    }

    override fun onPause() {
        super.onPause()
        val mapView: MapView = findViewById(R.id.mapView)
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        val mapView: MapView = findViewById(R.id.mapView)
        mapView.onDestroy()
    }

    fun clearSelectMarker() {
        if (mCurrentMemMarker != null) {
            // A zero-duration scale from 1.3 to 1.0 snaps the marker straight back to normal size.
            val scaleAnimation = ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f)
            scaleAnimation.setDuration(0)
            scaleAnimation.setFillMode(1)
            if (mCurrentMemMarker != null) {
                mCurrentMemMarker!!.setAnimation(scaleAnimation)
            }
            if (mCurrentMemMarker != null) {
                mCurrentMemMarker!!.startAnimation()
            }
            // The selection is cleared and the panel is hidden only when a marker was selected.
            mCurrentMemMarker = null
            llGo.visibility = View.GONE
        }
    }

    /**
     * 将marker变大
     *
     * @param marker
     */
    fun changeMarkerSizeWithClick(marker: Marker?) {
        // scaleAnimation enlarges the new marker to 1.3x, and scaleAnimation1 restores the
        // previous one to 1.0x, both instantly.
        val scaleAnimation = ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f)
        scaleAnimation.setDuration(0)
        scaleAnimation.setFillMode(1)
        val scaleAnimation1 = ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f)
        scaleAnimation1.setDuration(0)
        scaleAnimation1.setFillMode(1)
        // For example, if A is selected and B is passed, A shrinks to 1.0, B grows to 1.3, and B
        // becomes mCurrentMemMarker.
        if (mCurrentMemMarker != null) {
            if (mCurrentMemMarker != null) {
                mCurrentMemMarker!!.setAnimation(scaleAnimation1)
            }
            if (mCurrentMemMarker != null) {
                mCurrentMemMarker!!.startAnimation()
            }
        }
        marker?.setAnimation(scaleAnimation)
        marker?.startAnimation()
        // Passing null clears the selection without enlarging anything.
        mCurrentMemMarker = marker
    }




}
