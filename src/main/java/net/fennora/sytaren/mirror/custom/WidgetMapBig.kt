package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.MyLocationStyle
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.enums.WidgetSizeType
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mirror.MirrorNaviCard
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.L

/**
 * Big map widget of the custom home: the AMap map following the rider; a tap opens the
 * navigation. It lives with the widget (created with it, paused and resumed with the home).
 */
@WidgetView(key = "map_big", sizeTypes = [WidgetSizeType.S3_3, WidgetSizeType.S3_6], title = "地图")
open class WidgetMapBig @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseWidgetThemeView(context, attrs, defStyleAttr) {

    protected lateinit var mapView: TextureMapView

    override fun getLayoutRes(): Int = R.layout.widget_map_big

    override fun onCreate() {
        mapView = findViewById(R.id.map_view)
        mapView.onCreate(Bundle())
        mapView.map?.let { setUpMap(it) }
        findViewById<android.view.View>(R.id.map_click).setOnClickListener { MirrorNaviCard.performTopClick() }
    }

    /** Shows the rider's place, heading kept north up. */
    protected open fun setUpMap(map: AMap) {
        val style = MyLocationStyle()
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE)
        map.myLocationStyle = style
        map.isMyLocationEnabled = true
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.setAllGesturesEnabled(false)
        map.moveCamera(CameraUpdateFactory.zoomTo(16f))
    }

    /** A car connected or left: the map is drawn again for the new screen. */
    open fun onPXCConnectStateChange(connected: Boolean) {
        L.d(TAG, "onPXCConnectStateChange() connected:$connected")
        if (connected) {
            mapView.onResume()
        }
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
        mapView.onDestroy()
    }

    override fun onThemeChanged(theme: Theme) {
        super.onThemeChanged(theme)
        if (::mapView.isInitialized) {
            mapView.map?.mapType = if (ThemeManager.get().isForceTheme) AMap.MAP_TYPE_NIGHT else AMap.MAP_TYPE_NORMAL
        }
    }
}
