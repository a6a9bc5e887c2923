/*
 * Default portrait home layout with two FrameLayout containers: a map container whose default
 * widget is the HUD map, and a music container. initView binds both by id after the base setup.
 * Connection-state changes are logged by the base class and then passed on only to the map
 * container's widget, and only when that widget is a WidgetMapHud.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.fennora.sytaren.ec.R
import net.fennora.custom.home.annotation.HomeContainer
import net.fennora.custom.home.annotation.HomeLayout
import net.fennora.custom.home.enums.WidgetSizeType

@HomeLayout(key = "custom_default_port")
class CustomScreenDefaultPort @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractCustomHome(context, attrs, defStyleAttr) {


    /**
     * The map container is given the S3_3 size type, and the music container below is given S3_1.
     */
    @HomeContainer(defaultWidget = "widget_map_hud", sizeType = WidgetSizeType.S3_3)
    lateinit var vBlockMap: FrameLayout


    @HomeContainer(defaultWidget = "widget_music", sizeType = WidgetSizeType.S3_1)
    lateinit var vBlockMusic: FrameLayout


    override fun getLayoutRes(): Int = R.layout.custom_screen_default_port

    override fun initView() {
        super.initView()

        // Bound after super.initView, so neither container is set during the base initialization.
        vBlockMap = findViewById(R.id.map_block)
        vBlockMusic = findViewById(R.id.music_block)
    }

    override fun onPXCConnectStateChange(connected: Boolean) {
        super.onPXCConnectStateChange(connected)
        // The safe cast returns early when the map container holds any widget other than
        // WidgetMapHud, so connection changes are not passed on to it.
        val mapWidget = getWidget(vBlockMap) as? WidgetMapHud ?: return
        mapWidget.onPXCConnectStateChange(connected)
    }
}
