/*
 * Shows the current user's nearby friends as markers on an AMap map, with a rotating scan overlay
 * while the search runs. dynamicUI asks for location permission, starts a location request and
 * starts the overlay. The first location fix moves the camera, stops further updates and asks the
 * view model for nearby friends. The answer comes back through resultData, which redraws the
 * markers and hides the overlay. Tapping a friend's marker opens CircleDynamicActivity with that
 * friend's details, and the MapView lifecycle calls are passed on from the activity's own
 * lifecycle.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.TipStr
import com.pelsano.ranyoumotorcycle.beans.NearbyFriends
import com.pelsano.ranyoumotorcycle.beans.NearbyFriendsItem
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.SuggestVM
import com.tbruyelle.rxpermissions2.RxPermissions

class CircleNearbyFriendsActivity : BaseActivity<SuggestVM>() {
    var mAmap: AMap? = null
    /**
     * Set from the stored user location in dynamicUI, then replaced by the live fix. These values
     * are also what exitNearbyFriends receives if the user cancels sharing before a fix arrives.
     */
    var myLocationLatitude = 0.0
    var myLocationLongitude = 0.0
    var mMapUtils = MapUtils()
    var mNearbyFriends: NearbyFriends? = null
    /**
     * Kept as a field so onDestroy can cancel the delayed initLocation call posted in loadData.
     */
    private val mLocationHandler = Handler()
    override fun getContentId(): Int {
        return R.layout.circle_team_map_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
    }

    override fun initClick() {
        super.initClick()
        findViewById<View>(R.id.ivBack).clickWithTrigger {
            onBackPressed()
        }
        findViewById<View>(R.id.ivCancelLocation).clickWithTrigger {
            DialogUtils().noticeUserDialog(
                this@CircleNearbyFriendsActivity,
                R.string.note_cancel_share_location_to_friends
            ) { flag ->
                if (flag) {
                    // Finishes at once without waiting for the exit request's result.
                    mViewModel?.exitNearbyFriends(myLocationLatitude, myLocationLongitude)
                    finish()
                }
            }
        }
        // The marker listener is attached only if mAmap is already set, and mAmap is assigned in
        // dynamicUI, so this depends on dynamicUI having run before initClick.
        if (mAmap != null) {
            mAmap!!.addOnMarkerClickListener { marker ->
                if (marker.getObject() is NearbyFriendsItem) {
                    val intent =
                        Intent(this@CircleNearbyFriendsActivity, CircleDynamicActivity::class.java)
                    intent.putExtra("aid", (marker.getObject() as NearbyFriendsItem).aid)
                    intent.putExtra("nickName", (marker.getObject() as NearbyFriendsItem).nickName)
                    // The signature extra is left out when it is null, so the receiver sees a
                    // missing key rather than a null value.
                    val signature: String? = (marker.getObject() as NearbyFriendsItem).signature
                    if (signature != null) {
                        intent.putExtra("signature", signature)
                    }
                    intent.putExtra("avatar", (marker.getObject() as NearbyFriendsItem).avatar)
                    startActivity(intent)
                }
                // Returning true marks the click as handled for every marker, including markers
                // whose object is not a NearbyFriendsItem.
                true
            }
        }
    }

     override fun dynamicUI() {
        super.dynamicUI()
        RxPermissions(this).request(
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { aBoolean: Boolean? ->
            if (!aBoolean!!) {
                toast(TipStr.LOCATION_PERMISSION)
            }
        }
        mAmap = findViewById<MapView>(R.id.mapView).map
        // The safe-call here and the !! calls below act on a non-null val, so they never branch.
        mMapUtils?.initAmap(mAmap, false)
        myLocationLatitude = SpUtil.getUserLocationLatitude().toDouble()
        myLocationLongitude = SpUtil.getUserLocationLongitude().toDouble()
        mMapUtils!!.startFindMyLoction(
            this,
            AMapLocationListener { aMapLocation ->
                myLocationLatitude = aMapLocation.latitude
                myLocationLongitude = aMapLocation.longitude
                if (mAmap != null) {
                    mAmap!!.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(myLocationLatitude, myLocationLongitude), 5f
                        )
                    )
                }
                // Stopping after the first callback means the camera move and the friend query
                // each happen once per screen visit, not on every location update.
                mMapUtils!!.stopFindMyLoction()
                mViewModel?.findNearbyFriends(myLocationLatitude, myLocationLongitude)
            }, true
        )
        // Posting defers the overlay setup until after the current main-thread message, once the
        // activity's views are in place.
        Handler().post {
            findViewById<View>(R.id.ivSaomiao).visibility = View.VISIBLE
            findViewById<View>(R.id.ivSaomiaoPoint).visibility = View.VISIBLE
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            var width = metrics.widthPixels
            val height = metrics.heightPixels
            // The overlay becomes a square with side max(width, height), so it still covers the
            // screen while rotating. For example, 1080x2340 gives a 2340x2340 square.
            if (width <= height) {
                width = height
            }
            val layoutParams = findViewById<View>(R.id.ivSaomiao).layoutParams
            layoutParams.height = width
            layoutParams.width = width
            findViewById<View>(R.id.ivSaomiao).layoutParams = layoutParams
            val animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
            val lin = LinearInterpolator() //设置动画匀速运动
            animation.interpolator = lin
            findViewById<View>(R.id.ivSaomiao).startAnimation(animation)
        }
    }

     override fun loadData() {
        super.loadData()
        // Runs initLocation five seconds after loading. If the activity is destroyed first,
        // onDestroy cancels it.
        mLocationHandler.postDelayed({ mMapUtils!!.initLocation(mAmap, this@CircleNearbyFriendsActivity) }, 5000)
    }

     override fun resultData(dt: Any?, type: String?) {
        super.resultData(dt, type)
        if (type == "findNearbyFriends") {
            if (dt is NearbyFriends) {
                mNearbyFriends = dt
                val modelList = dt
                if (mAmap != null) {
                    // Clearing first removes earlier markers, so a repeated result replaces the
                    // friends shown instead of adding duplicates.
                    mAmap!!.clear()
                }
                addMakers(modelList)
            }
            // This runs for every findNearbyFriends result, even when dt is not a NearbyFriends.
            // So the scan overlay always disappears two seconds after the answer.
            Handler().postDelayed({
                findViewById<View>(R.id.ivSaomiao).clearAnimation()
                findViewById<View>(R.id.ivSaomiao).visibility = View.GONE
                findViewById<View>(R.id.ivSaomiaoPoint).visibility = View.GONE
            }, 2000)
        }
    }

    /**
     * 添加标记
     */
    fun addMakers(dt: NearbyFriends) {
        for ((index, item) in dt.withIndex()) {
            // flag is true only for the entry whose aid matches the logged-in user's id, so
            // addCompassMember can draw the user's own marker differently.
            val flag = dt[index].aid == SpUtil.getUserId().toLong()
            mMapUtils!!.addCompassMember(
                this,
                dt[index].latitude,
                dt[index].longitude,
                dt[index].avatar,
                item,
                flag
            )
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping pending callbacks stops initLocation from running against a map that is being
        // destroyed.
        mLocationHandler.removeCallbacksAndMessages(null)
        findViewById<MapView>(R.id.mapView).onDestroy()
        // Stopping updates here also covers the case where no fix ever arrived, because the
        // listener's own stop call would then never run.
        mMapUtils!!.stopFindMyLoction()
        mMapUtils!!.destroy()
    }
}
