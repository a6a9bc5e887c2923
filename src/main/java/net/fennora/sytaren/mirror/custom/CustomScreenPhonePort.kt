/*
 * Builds the phone portrait custom home registered under the key custom_phone_port. It inflates
 * its own layout resource and binds three containers, each paired by its annotation with a default
 * widget and a size type. It then passes connection changes on to the widgets in two of those
 * containers. The lateinit containers are assigned only in initView, so nothing may read them
 * before it runs.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R
import net.fennora.custom.home.annotation.HomeContainer
import net.fennora.custom.home.annotation.HomeLayout
import net.fennora.custom.home.base.InterceptFrameLayout
import net.fennora.custom.home.enums.WidgetSizeType

/**
 * 自定义首页手机竖屏模式布局
 */
@HomeLayout(key = "custom_phone_port")
class CustomScreenPhonePort @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractCustomHome(context, attrs, defStyleAttr) {
    //地图空间
    @HomeContainer(defaultWidget = "map_big", sizeType = WidgetSizeType.S3_6)
    lateinit var vBlockMap: InterceptFrameLayout

    //地图信息空间
    @HomeContainer(defaultWidget = "widget_map_info", sizeType = WidgetSizeType.S3_1)
    lateinit var vBlockMapInfo: InterceptFrameLayout

    //音乐信息空间
    @HomeContainer(defaultWidget = "widget_music", sizeType = WidgetSizeType.S3_1)
    lateinit var vBlockMusic: InterceptFrameLayout


    override fun getLayoutRes(): Int {
        return R.layout.custom_screen_phone_port
    }


    override fun initView() {
        super.initView()
        vBlockMap = findViewById(R.id.map_block)
        vBlockMapInfo = findViewById(R.id.map_info_block)
        vBlockMusic = findViewById(R.id.music_block)
    }

    override fun onPXCConnectStateChange(connected: Boolean) {
        // After the base handler runs, only the map-info and map containers are told of the
        // change, and each safe cast skips a container that holds no widget of the expected type.
        super.onPXCConnectStateChange(connected)
        (getWidget(vBlockMapInfo) as? WidgetMapInfo)?.onPXCConnectStateChange(connected)
        (getWidget(vBlockMap) as? WidgetMapBig)?.onPXCConnectStateChange(connected)
    }
}
