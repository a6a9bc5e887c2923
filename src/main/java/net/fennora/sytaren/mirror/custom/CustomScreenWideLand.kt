package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.fennora.custom.home.annotation.HomeContainer
import net.fennora.custom.home.annotation.HomeLayout
import net.fennora.custom.home.enums.WidgetSizeType
import net.fennora.sytaren.ec.R

/**
 * Custom home of wide landscape screens: the big map on the left, map info and music stacked on
 * the right.
 */
@HomeLayout(key = "custom_wide_land")
class CustomScreenWideLand @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractCustomHome(context, attrs, defStyleAttr) {

    /**
     * Each container names the widget shown by default and the size it offers; map_big lists S3_3
     * among its sizes.
     */
    @HomeContainer(defaultWidget = "map_big", sizeType = WidgetSizeType.S3_3)
    lateinit var vBlockMap: FrameLayout

    @HomeContainer(defaultWidget = "widget_map_info", sizeType = WidgetSizeType.S3_1)
    lateinit var vBlockMapInfo: FrameLayout

    @HomeContainer(defaultWidget = "widget_music", sizeType = WidgetSizeType.S3_1)
    lateinit var vBlockMusic: FrameLayout

    override fun getLayoutRes(): Int = R.layout.custom_screen_wide_land

    /**
     * The blocks are looked up after super.initView, once the layout is present.
     */
    override fun initView() {
        super.initView()
        vBlockMap = findViewById(R.id.map_block)
        vBlockMapInfo = findViewById(R.id.map_info_block)
        vBlockMusic = findViewById(R.id.music_block)
    }

    override fun onPXCConnectStateChange(connected: Boolean) {
        super.onPXCConnectStateChange(connected)
        // Only the map info and map widgets hear of connection changes; getWidget may give null,
        // and then that block is skipped.
        getWidget<WidgetMapInfo>(vBlockMapInfo)?.onPXCConnectStateChange(connected)
        getWidget<WidgetMapBig>(vBlockMap)?.onPXCConnectStateChange(connected)
    }
}
