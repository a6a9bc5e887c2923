package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.MyLocationStyle
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.enums.WidgetSizeType

/**
 * HUD style map widget: like the big map, but seen from behind the rider (tilted, heading up).
 */
@WidgetView(key = "widget_map_hud", sizeTypes = [WidgetSizeType.S3_3], title = "HUD地图")
class WidgetMapHud @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetMapBig(context, attrs, defStyleAttr) {

    override fun setUpMap(map: AMap) {
        // The base setup runs first (zoom 16, gestures off), then its location style is replaced.
        super.setUpMap(map)
        val style = MyLocationStyle()
        // The map turns so the heading points up.
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE)
        map.myLocationStyle = style
        // Tilted 45 degrees for the view from behind the rider.
        map.moveCamera(CameraUpdateFactory.changeTilt(45f))
    }
}
