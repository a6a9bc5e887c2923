/*
 * Hosts a MirrorNaviMap inside a map content page, sets up its view options and AMap UI settings
 * when the view is created, and passes lifecycle, theme and navigation-setting events on to it.
 * The surfaceCreated flag is set by the action-listener callback. It decides whether
 * getVisibleNaviPageAMap exposes the map and which thread destroy runs on. A shadow view covers
 * the map until the map-loaded callback hides it. onViewCreate must run before the other
 * overrides, because it assigns every lateinit field.
 */
package net.fennora.sytaren.navi.main

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.reflect.AMapReflectUtil
import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.common.database.dao.SettingsDao
import net.fennora.sytaren.navi.R
import net.fennora.sytaren.navi.layer.MirrorNaviMap
import net.fennora.sytaren.navi.presenter.NaviDataManager
import net.fennora.sytaren.navi.presenter.NavigationSetting
import net.fennora.sytaren.sdk_communication.PXCService
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.L

class MainNaviContent(context: Context) : AbsMainMapContent(context) {

    private lateinit var naviMap: MirrorNaviMap
    private lateinit var mapShadowView: View
    /**
     * Becomes true only inside the action listener and is never reset in this class.
     */
    private var surfaceCreated = false
    private lateinit var aMap: AMap


    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.view_main_navi_content, null)
    }

    /**
     * Callers get null until the action listener has fired, even though aMap is assigned earlier
     * in onViewCreate.
     */
    override fun getVisibleNaviPageAMap(): AMap? {
        return if (surfaceCreated) {
            aMap
        } else {
            null
        }
    }

    fun changeNaviOverlayResources(from: String) {
        AMapReflectUtil.changeNaviOverlayResources(naviMap, from)
    }

    override fun onViewCreate(view: View) {
        super.onViewCreate(view)
        mapShadowView = view.findViewById(R.id.v_map_shadow)
        val mapShadowBgView = view.findViewById<View>(R.id.v_map_shadow_bg)
        // Both shadow layers get the colour chosen from whether the current theme uses a night
        // map.
        mapShadowBgView.setBackgroundColor(AMapReflectUtil.getMapShadowColor(ThemeManager.get().getTheme(context).isMapNight))
        mapShadowView.setBackgroundColor(AMapReflectUtil.getMapShadowColor(ThemeManager.get().getTheme(context).isMapNight))
        naviMap = view.findViewById(R.id.virtual_navi)
        naviMap.setActionListener {
            L.d("MainNaviContent", "onSurfaceCreated()")
            surfaceCreated = true
            val viewOptions = naviMap.viewOptions
            viewOptions.isAutoChangeZoom = true
            viewOptions.setPointToCenter(0.5, 0.72)
            // The edited options only reach the map when they are assigned back through the
            // setter.
            naviMap.viewOptions = viewOptions
            NaviDataManager.get().refreshNavigationData()
            // When isNiProduct is true, joinRoom receives false; otherwise it receives true.
            if (PXCService.getInstance(context).pxcForCar.isNiProduct) {
                naviMap.joinRoom(false)
            } else {
                naviMap.joinRoom(true)
            }

        }
        naviMap.setOnMapLoadedListener {
            // hide the shadow a moment after the map has rendered
            CBThreadPoolExecutor.runOnMainThread({ mapShadowView.visibility = View.GONE }, 200)
            L.d("MainNaviContent", "onMapLoaded()")
        }
        naviMap.initViewOptions(ThemeManager.get().getTheme(context).isMapNight)
        naviMap.create(null)
        // naviMap.map is read only after create, so the fps and UI settings below apply to the
        // created map.
        aMap = naviMap.map
        aMap.setRenderFps(15)
        // If uiSettings is null, the method returns early and leaves the controls and gestures
        // unchanged.
        val settings = aMap.uiSettings ?: return
        settings.isZoomControlsEnabled = false
        settings.isIndoorSwitchEnabled = false
        settings.isScaleControlsEnabled = true
        settings.setAllGesturesEnabled(false)
    }

    override fun onDestroy() {
        AMapReflectUtil.releaseResources("MainNaviContent onDestroy()")
        naviMap.setActionListener(null)
        // If the surface was created, destroy runs on the calling thread; otherwise it is posted
        // to a sub-thread.
        if (surfaceCreated) {
            naviMap.destroy()
        } else {
            CBThreadPoolExecutor.runOnSubThread { naviMap.destroy() }
        }
    }

    override fun onDisplay() {
        onResume()
    }

    override fun onHidden() {
        onPause()
    }

    override fun onPause() {
        L.d("MainNaviContent", "onPause")
        naviMap._onPause()
    }

    /**
     * Pauses the map only when the context is an Activity; any other context does nothing.
     */
    override fun onPhonePause() {
        if (context is Activity) {
            naviMap._onPause()
        }
    }

    override fun onResume() {
        naviMap._onResume()
        val viewOptions = naviMap.viewOptions
        // Traffic lines are re-read from stored settings on every resume.
        viewOptions.isTrafficLine = SettingsDao.getInstance(context).queryCurrentNaviTraffic(context)
        naviMap.viewOptions = viewOptions
    }

    override fun onThemeChanged(theme: Theme) {
        naviMap.onThemeChanged(theme)
    }

    override fun onUpdateNaviSetting(setting: NavigationSetting) {
        val aMap: AMap = naviMap.map
        val is3d = setting.isHeadUp_3d
        // Head-up selects mode 0; anything else selects mode 1.
        naviMap.naviMode = if (setting.isHeadUp) 0 else 1
        val isTrafficLine = setting.isNaviTrafficOpen()
        val viewOptions = naviMap.viewOptions
        // 2D gets auto zoom with tilt 35; 3D turns auto zoom off and fixes tilt 60 and zoom 18.
        if (!is3d) {
            viewOptions.isAutoChangeZoom = true
            viewOptions.setTilt(35)
        } else {
            viewOptions.isAutoChangeZoom = false
            viewOptions.setTilt(60)
            viewOptions.setZoom(18)
        }
        // Traffic is touched only when it differs. For example, if the setting is on and the map
        // is off, both the options and the AMap flag are turned on.
        if (isTrafficLine != aMap.isTrafficEnabled) {
            val viewOptions2 = naviMap.viewOptions
            viewOptions2.isTrafficLine = isTrafficLine
            naviMap.viewOptions = viewOptions2
            aMap.isTrafficEnabled = isTrafficLine
        }
        // The tilt and zoom options are written last, after any traffic update.
        naviMap.viewOptions = viewOptions
    }

}
