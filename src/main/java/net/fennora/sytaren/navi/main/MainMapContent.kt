/*
 * Shows the map used outside navigation: a VirtualMap whose AMap has gestures off and a camera
 * that follows the car, with the car marker drawn by a FollowOverlayManager. onViewCreate has to
 * run before the other calls, because it sets up the lateinit map fields and the overlay manager.
 * onResume first centres the camera on the last known position and then registers
 * followLocationListener with NaviDataManager, whose updates redraw the car marker. onPause and
 * onDestroy cancel those pending steps and stop following. A shadow view covers the map until the
 * VirtualMap reports its first action.
 */
package net.fennora.sytaren.navi.main

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.reflect.AMapReflectUtil
import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.common.database.dao.SettingsDao
import net.fennora.sytaren.navi.R
import net.fennora.sytaren.navi.location.LocationProviderProxy
import net.fennora.sytaren.navi.presenter.FollowOverlayManager
import net.fennora.sytaren.navi.presenter.NaviDataManager
import net.fennora.sytaren.navi.presenter.NavigationSetting
import net.fennora.sytaren.navi.presenter.inter.listener.IFollowLocationListener
import net.fennora.sytaren.navi.virtual.VirtualMap
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager

class MainMapContent(context: Context) : AbsMainMapContent(context), AMap.OnMapLoadedListener {
    private lateinit var aMap: AMap
    private lateinit var mapShadow: View
    /**
     * Set once the AMap reports that loading has finished. It decides on which thread onDestroy
     * tears down the map view.
     */
    private var mapLoaded: Boolean = false
    private var followOverlayManager: FollowOverlayManager? = null

    private lateinit var mapView: VirtualMap

    // Re-applies the current theme to the car overlay on each location update.
    private var followTheme: Boolean = true

    /**
     * Kept as fields so onPause can cancel the same instances with removeCallbacks.
     */
    private val resumeFollowRunnable = Runnable { resumeFollow(this@MainMapContent) }
    private val startFollowRunnable = Runnable { startFollow2(this@MainMapContent) }

    override fun onCreateView(): View {
        // Inflated without a parent; MainMap adds the returned view to itself.
        return LayoutInflater.from(context).inflate(R.layout.view_main_map_content, null)
    }

    override fun onViewCreate(view: View) {
        super.onViewCreate(view)
        mapShadow = view.findViewById(R.id.v_map_shadow)
        // Both shadow views take the colour for the current theme's night flag, so the cover
        // matches the map style before the map draws.
        view.findViewById<View>(R.id.v_map_shadow_bg).setBackgroundColor(AMapReflectUtil.getMapShadowColor(ThemeManager.get().getTheme(context).isMapNight()))
        mapShadow.setBackgroundColor(AMapReflectUtil.getMapShadowColor(ThemeManager.get().getTheme(context).isMapNight()))
        mapView = view.findViewById(R.id.virtual_map)
        // The first action from the map hides the shadow and clears this listener, so it runs at
        // most once.
        mapView.setActionListener { hideMapShadow(this) }
        mapView.create(null)
        aMap = mapView.map
        // The overlay manager is still null at this point, so only the map type changes here. The
        // overlay gets the theme on later calls.
        onThemeChanged(ThemeManager.get().getTheme(context))
        // Rendering is capped at 15 frames per second and all gestures are disabled, so the map is
        // display-only and the camera moves only from code.
        aMap.setRenderFps(15)
        val settings = aMap.uiSettings
        if (settings != null) {
            settings.isZoomControlsEnabled = false
            settings.isIndoorSwitchEnabled = false
            settings.isScaleControlsEnabled = true
            settings.setAllGesturesEnabled(false)
        }

        val location = LocationProviderProxy.get().currentLocation
        if (location != null) {
            // Starts at zoom 16 on the cached position when there is one. resumeFollow later
            // changes only the centre, so this zoom stays.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location.point, 16.0f))
        }
        aMap.addOnMapLoadedListener(this)

        followOverlayManager = FollowOverlayManager(context, mapView, mapView.resources)
        updateTraffic()
    }

    private fun updateTraffic() {
        // Reads the stored traffic choice; called on creation and on each onResume.
        aMap.isTrafficEnabled = SettingsDao.getInstance(context).queryCurrentTraffic(context)
    }

    fun joinRoom() {
        mapView.joinRoom(true)
    }

    private fun hideMapShadow(mainMapContent: MainMapContent) {
        mainMapContent.mapShadow.visibility = View.GONE
        mainMapContent.mapView.setActionListener(null)
    }

    fun firstResume() {
        followOverlayManager?.onMapLoaded()
    }

    override fun onResume() {
        mapView.onResume()
        // Order: the camera centre and car marker are set from the last location on the next
        // frame, then live following starts 120 ms later.
        postResumeFollow()
        mapView.postDelayed(startFollowRunnable, 120)
        updateTraffic()
    }

    override fun onPause() {
        // mapView is lateinit, and the guard keeps onPause from throwing if it runs before
        // onViewCreate. Stopping the follow and pausing the overlay still happen either way.
        if (::mapView.isInitialized) {
            mapView.removeCallbacks(resumeFollowRunnable)
            mapView.removeCallbacks(startFollowRunnable)
        }
        NaviDataManager.get().stopFollow(followLocationListener)
        followOverlayManager?.pauseOverLay(true)
    }

    override fun onHidden() {
        onPause()
    }

    override fun onDisplay() {
        onResume()
    }

    override fun onMapLoaded() {
        mapLoaded = true
        followOverlayManager?.onMapLoaded()
        joinRoom()
    }

    override fun onDestroy() {
        onPause()
        followOverlayManager?.release()
        aMap.removeOnMapLoadedListener(this)
        // Once the map has loaded, it is destroyed on the calling thread. Before that, destruction
        // is handed to a background thread of CBThreadPoolExecutor.
        if (mapLoaded) {
            mapView.destroy()
        } else {
            CBThreadPoolExecutor.runOnSubThread { destroyMapView(this@MainMapContent) }
        }
    }

    override fun onUpdateNaviSetting(navigationSetting: NavigationSetting) {
        val isTrafficOpen = navigationSetting.isCurrentTrafficOpen
        // Writes only when the setting differs from the map's current traffic layer.
        if (isTrafficOpen != aMap.isTrafficEnabled) {
            aMap.isTrafficEnabled = isTrafficOpen
        }
    }

    override fun onThemeChanged(theme: Theme) {
        aMap.mapType = if (theme.isMapNight) AMap.MAP_TYPE_NIGHT else AMap.MAP_TYPE_NORMAL
        followOverlayManager?.onThemeChanged(theme)
    }

    override fun onPhonePause() {
        // The map view is paused only when this content was created with an Activity context.
        if (context is Activity) {
            mapView.onPause()
        }
    }

    /**
     * Prefers the navigation engine's last location and falls back to the location provider.
     * Either one is copied into a new Location tagged as GPS, and the provider's angle is used as
     * the bearing. Returns null when neither source has a position.
     */
    val currentLocation: Location?
        get() {
            val naviLocation = NaviDataManager.get().currentLocation
            if (naviLocation != null) {
                val point = naviLocation.coord
                if (point != null) {
                    val location = Location(LocationManager.GPS_PROVIDER)
                    location.latitude = point.latitude
                    location.longitude = point.longitude
                    location.bearing = naviLocation.bearing
                    return location
                }
            }
            val navigationLocation = LocationProviderProxy.get().currentLocation
            if (navigationLocation != null) {
                val location = Location(LocationManager.GPS_PROVIDER)
                location.latitude = navigationLocation.latitude
                location.longitude = navigationLocation.longitude
                location.bearing = navigationLocation.angle
                return location
            }
            return null
        }

    private val followLocationListener = object : IFollowLocationListener() {
        override fun onGpsLocationProvider(aMapNaviLocation: AMapNaviLocation?) {
            if (aMapNaviLocation != null) {
                val point = aMapNaviLocation.coord
                if (point != null) {
                    followOverlayManager?.drawCarOverlay(point.latitude,
                            point.longitude, aMapNaviLocation.bearing)
                    if (followTheme) {
                        followOverlayManager?.onThemeChanged(ThemeManager.get().getTheme(context))
                    }
                }
            }
        }

        // 3D mode takes precedence over the head-up flag; otherwise head-up or north-up is chosen.
        // The !! relies on the overlay manager set in onViewCreate, which runs before following
        // starts.
        override fun onUpdateCarUpwards(carHeadUp: Boolean, is3DMode: Boolean) {
            if (is3DMode) {
                followOverlayManager!!.set3DMode()
            } else {
                if (carHeadUp) {
                    followOverlayManager!!.setHeadUp()
                } else {
                    followOverlayManager!!.setNorthUp()
                }
            }
        }
    }

    private fun postResumeFollow() {
        // Posting to mapView makes the move wait until the map view's queue runs, after the
        // current lifecycle call.
        mapView.post(resumeFollowRunnable)
    }

    private fun startFollow2(mainMapContent: MainMapContent) {
        NaviDataManager.get().startFollow(mainMapContent.followLocationListener)
    }

    private fun destroyMapView(mainMapContent: MainMapContent) {
        mainMapContent.mapView.destroy()
    }

    private fun resumeFollow(mainContent: MainMapContent) {
        // Centres the camera on currentLocation without changing the zoom and redraws the car
        // marker with its bearing. Does nothing when no location is known.
        val location = mainContent.currentLocation

        location?.let {
            Log.i("MainMapContent", "大地图 resumeFollow: 22 " + it.latitude + "    ,  " + it.longitude)
        }

        location?.let {
            Log.i("MainMapContent", "大地图 resumeFollow: 33")
            mainContent.aMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(it.latitude, it.longitude)))
            mainContent.followOverlayManager?.drawCarOverlay(it.latitude, it.longitude, it.bearing)
            if (mainContent.followTheme) {
                mainContent.followOverlayManager?.onThemeChanged(ThemeManager.get().getTheme(mainContent.context))
            }
        }

    }

}
