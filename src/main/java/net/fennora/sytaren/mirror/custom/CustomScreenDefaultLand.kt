/*
 * Default landscape home layout with three FrameLayout containers, for a big map, map info and
 * music. Each container is annotated with a default widget key and a size type. initView binds the
 * containers by id after the base setup. Connection changes are logged by the base class, then
 * passed on to the map-info widget and then the big map widget, each only when its container
 * currently holds that widget type.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.fennora.sytaren.ec.R
import net.fennora.custom.home.annotation.HomeContainer
import net.fennora.custom.home.annotation.HomeLayout
import net.fennora.custom.home.enums.WidgetSizeType

/**
 * 默认自定义模式
 *
 *
 */
@HomeLayout(key = "custom_default_land")
class CustomScreenDefaultLand @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractCustomHome(context, attrs, defStyleAttr) {


    /**
     * The map container takes the S3_3 size, while the map-info and music containers below take
     * S3_1.
     */
    @HomeContainer(defaultWidget = "map_big", sizeType = WidgetSizeType.S3_3)
    lateinit var vBlockMap: FrameLayout


    @HomeContainer(defaultWidget = "widget_map_info", sizeType = WidgetSizeType.S3_1)
    lateinit var vBlockMapInfo: FrameLayout


    @HomeContainer(defaultWidget = "widget_music", sizeType = WidgetSizeType.S3_1)
    lateinit var vBlockMusic: FrameLayout


    override fun getLayoutRes(): Int = R.layout.custom_screen_default_land

    override fun initView() {
        super.initView()

        // These are assigned only after super.initView returns, so they are still unset while the
        // base initialization runs.
        vBlockMap = findViewById(R.id.map_block)
        vBlockMapInfo = findViewById(R.id.map_info_block)
        vBlockMusic = findViewById(R.id.music_block)
    }

    override fun onPXCConnectStateChange(connected: Boolean) {
        super.onPXCConnectStateChange(connected)
        // The safe cast gives null when the container holds some other widget, and the call is
        // then skipped.
        val mapInfoWidget = getWidget(vBlockMapInfo) as? WidgetMapInfo
        mapInfoWidget?.onPXCConnectStateChange(connected)

        // This returns early when the map container does not hold a WidgetMapBig. It is the last
        // step, so nothing after it is skipped.
        val mapWidget = getWidget(vBlockMap) as? WidgetMapBig ?: return
        mapWidget.onPXCConnectStateChange(connected)
    }


}
