/*
 * Registers a 3x1 map-info widget whose only own logic is choosing a layout from the host context
 * and the mirror screen type; all other behaviour comes from AbstractWidgetMapInfo.
 */
package net.fennora.sytaren.mirror.custom

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.utils.ChannelUtil
import net.fennora.sytaren.utils.OrientationManager
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.enums.WidgetSizeType

@WidgetView(key = "widget_map_info", sizeTypes = [WidgetSizeType.S3_1], title = "地图信息")
class WidgetMapInfo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : AbstractWidgetMapInfo(context, attrs, defStyleAttr) {
    /**
     * An Activity host gets the phone portrait layout whatever the screen type. Any other host
     * gets the square layout only for type 4 outside the AHJH01 channel, so type 4 on that channel
     * falls through to the default landscape layout.
     */
    override fun getLayoutRes(): Int {
        val mirrorScreenType = OrientationManager.get().getMirrorScreenType(context);
        return if (context is Activity) {
            R.layout.widget_map_info_phone_port
        } else {
            // 4: square mirror screen
            if (mirrorScreenType == 4 && !ChannelUtil.isAHJH01Channel()){
                R.layout.widget_map_info_square_port
            }else{
                R.layout.widget_map_info_default_land
            }
        }
    }
}
