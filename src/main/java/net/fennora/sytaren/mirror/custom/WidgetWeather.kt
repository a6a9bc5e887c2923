/*
 * Hosts a MirrorWeatherBlockDefault in a theme-aware S3_1 widget. onCreate finds the block, and
 * destroy and theme changes are forwarded to it after the base handler. Both display and resume
 * only ask the block to refresh, through refreshIfNull.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mirror.MirrorWeatherBlockDefault
import net.fennora.sytaren.theme.Theme
import net.fennora.custom.home.annotation.WidgetView
import net.fennora.custom.home.enums.WidgetSizeType

@WidgetView(key = "widget_weather", sizeTypes = [WidgetSizeType.S3_1], title = "天气")
class WidgetWeather @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseWidgetThemeView(context, attrs, defStyleAttr) {

    private lateinit var vBlock: MirrorWeatherBlockDefault

    override fun getLayoutRes(): Int {
            return R.layout.widget_weather_layout
        }

    override fun onCreate() {
        vBlock = findViewById(R.id.weather_block)
    }

    override fun onDestroy() {
        super.onDestroy()
        vBlock.onDestroy()
    }

    override fun onDisplay() {
        super.onDisplay()
        // The block decides through refreshIfNull whether a refresh is needed, so showing and
        // resuming the widget again and again leaves that choice to it.
        vBlock.refreshIfNull()
    }

    override fun onResume() {
        super.onResume()
        vBlock.refreshIfNull()
    }

    override fun onThemeChanged(theme: Theme) {
        super.onThemeChanged(theme)
        vBlock.onThemeChanged(theme)
    }
}
