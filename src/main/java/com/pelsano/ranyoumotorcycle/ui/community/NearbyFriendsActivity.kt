/*
 * Shows a map of nearby riders. It takes one location fix, asks the view model for friends around
 * that point, and draws each friend as a marker while a rotating radar overlay plays. dynamicUI
 * requests location permission, sets up the map and starts tracking; the first successful fix
 * triggers findNearbyFriends, whose answer arrives in getNearbyFriendsResult. That method redraws
 * the markers and, two seconds later, stops and hides the radar. The title's right button asks to
 * clear the user's shared location, exitNearbyFriendsResult closes the screen once that succeeds,
 * and the MapView's lifecycle calls are forwarded from the activity's own.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.community.NearbyFriend
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo
import com.pelsano.ranyoumotorcycle.contracview.my.INearbyFriendView
import com.pelsano.ranyoumotorcycle.databinding.ActivityNearbyFriendsBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtils
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.view_model.my.NearbyFriendsVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import java.util.Timer
import java.util.TimerTask

class NearbyFriendsActivity :
    BaseActivity<ActivityNearbyFriendsBinding, NearbyFriendsVM>(),
    INearbyFriendView {
    private lateinit var mMap: AMap
    private lateinit var mUserInfo: UserInfo  //当前用户信息
    private var myLocationLatitude = 0.0    //当前地址纬度
    private var myLocationLongitude = 0.0    //当前地址经度
    private var mMapUtils: MapUtils = MapUtils()
    private var mNearbyFriends = mutableListOf<NearbyFriend>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView needs its own onCreate with the saved state before the map is used;
        // onResume, onPause and onDestroy below forward the other lifecycle calls.
        mViewBinding.acNearbyFriendsMapView.onCreate(savedInstanceState)
    }

    override fun dynamicUI() {
        super.dynamicUI()
        GsManagerUtils.postEvent("socail_nearby_motor_enter")
        // Requires the application to already hold a non-null userInfo; it is force-unwrapped, and
        // its scope is later sent with the nearby query.
        mUserInfo = (application as MotorcycleApp).userInfo!!
        val activity = this@NearbyFriendsActivity
        // The permission result callback is empty, so nothing here reacts to the user's answer.
        if (!XXPermissionUtils.isLocationGranted(activity)) {
            XXPermissionUtils.getLocationPermission(
                this,
                "当你需要获取附近的摩友时，需要申请使用“定位”权限，是否前往申请？") {
            }
        }

        mMap = mViewBinding.acNearbyFriendsMapView.map
        mMapUtils.initAmap(mMap, false)
        // On the first successful location fix the camera centres at zoom 5, location tracking stops, and
        // nearby friends are queried within the user's scope. Stopping inside the listener limits
        // this to a single query.
        mMapUtils.startFindMyLoction(
            activity,
            AMapLocationListener {
                // Failed fixes are ignored and tracking continues, so only a successful fix sets
                // the coordinates.
                if (it.errorCode != AMapLocation.LOCATION_SUCCESS) return@AMapLocationListener
                myLocationLatitude = it.latitude
                myLocationLongitude = it.longitude
                mMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(myLocationLatitude, myLocationLongitude),
                        5f
                    )
                )
                mMapUtils.stopFindMyLoction()
                mViewModel?.findNearbyFriends(
                    mUserInfo.scope,
                    myLocationLatitude,
                    myLocationLongitude
                )
            },
            true
        )
        // Posted to the main thread's queue, so the radar is shown, sized and animated after
        // dynamicUI returns rather than during it.
        Handler().post {
            mViewBinding.acNearbyFriendsRadar.visibility = View.VISIBLE
            mViewBinding.acNearbyFriendsPoint.visibility = View.VISIBLE

            //动态设置雷达图大小（屏幕宽高的较大值）
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            val screenWidth = dm.widthPixels
            val screenHeight = dm.heightPixels
            // The radar is made a square whose side is the longer screen side; for example, a 1080
            // x 2340 screen gives 2340 x 2340.
            val size: Int = if (screenWidth > screenHeight) {
                screenWidth
            } else {
                screenHeight
            }
            val lParams = mViewBinding.acNearbyFriendsRadar.layoutParams
            lParams.width = size
            lParams.height = size
            mViewBinding.acNearbyFriendsRadar.layoutParams = lParams
            //启动动画
            val anim = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim)
            val lin = LinearInterpolator()
            anim.interpolator = lin
            mViewBinding.acNearbyFriendsRadar.startAnimation(anim)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acNearbyFriendsTitle.setLeftListener(object :
            TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                onBackPressed()
            }
        })
        mViewBinding.acNearbyFriendsTitle.setRightListener(object :
            TitleView.OnTitleViewRightClickListener {
            override fun onTitleViewRightClick() {
                cleanMyLocation()
            }
        })
        // Only markers whose attached object is a NearbyFriend open that person's home page,
        // passing the account id as a string; returning true marks every marker click as handled.
        mMap.addOnMarkerClickListener {
            if (it.`object` is NearbyFriend) {
                val accountId = (it.`object` as NearbyFriend).aid.toString()
                startActivity(
                    Intent(
                        this@NearbyFriendsActivity,
                        PersonalHomeActivity::class.java
                    ).apply {
                        putExtra("accountId", accountId)
                    })
            }
            true
        }
    }

    override fun loadData() {
        super.loadData()
        val activity = this@NearbyFriendsActivity
        //延时5秒
        Handler().postDelayed({
            // Map location setup is deferred by 5000 ms after loadData.
            mMapUtils.initLocation(mMap, activity)
        }, 5000)
    }

    override fun getNearbyFriendsResult(result: MutableList<NearbyFriend>) {
        mNearbyFriends = result
        // Clearing first removes the markers of any earlier result before the new list is drawn.
        mMap.clear()
        addMakers(result)
        // The TimerTask runs on a background thread, so the view changes are sent back with
        // runOnUiThread; after 2000 ms the radar stops and the compass centre is shown.
        val timer = Timer()
        val activity = this@NearbyFriendsActivity
        timer.schedule(object : TimerTask() {
            override fun run() {
                activity.runOnUiThread {
                    mViewBinding.acNearbyFriendsRadar.clearAnimation()
                    //隐藏雷达
                    mViewBinding.acNearbyFriendsRadar.visibility = View.GONE
                    //隐藏雷达中心白点
                    mViewBinding.acNearbyFriendsPoint.visibility = View.GONE
                    mMapUtils.showCompassCenter()
                }
            }
        }, 2000)
    }

    override fun exitNearbyFriendsResult(result: Boolean) {
        if (result) {
            finish()
        }
    }

    /**
     * 将摩友添加到地图
     */
    private fun addMakers(nearbyFriend: MutableList<NearbyFriend>) {
        nearbyFriend.forEach {
            // Flags the entry whose aid equals the stored user id, so the current user's own entry
            // is passed to addCompassMember with isMe set.
            val isMe = (it.aid == MMKVDataUtils.userId.toLong())
            mMapUtils.addCompassMember(
                this@NearbyFriendsActivity,
                it.latitude,
                it.longitude,
                it.avatar,
                it,
                isMe
            )
        }
    }

    fun cleanMyLocation() {
        //弹出询问框
        DialogUtils.noticeUserDialog(
            this,
            "清除位置信息并退出，清除信息后，别人将看不见您的位置信息"
        ) {
            // exitNearbyFriends is requested only when the user confirms; its outcome comes back
            // through exitNearbyFriendsResult.
            if (it) {
                mViewModel?.exitNearbyFriends()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mViewBinding.acNearbyFriendsMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mViewBinding.acNearbyFriendsMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Location tracking is stopped here as well, since the screen can close before the first
        // fix stops it.
        mViewBinding.acNearbyFriendsMapView.onDestroy()
        mMapUtils.stopFindMyLoction()
        mMapUtils.destroy()
    }
}
