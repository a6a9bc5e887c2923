package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.navi.utils.WeatherPresenter
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.weather.entity.WeatherInfo

/**
 * Weather block of the home widgets: city, weather and temperature of the rider's place, from
 * the live weather the WeatherPresenter polls while the block is shown.
 */
class MirrorWeatherBlockDefault @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val cityText = TextView(context)
    private val weatherText = TextView(context)
    private val temperatureText = TextView(context)
    private var registered = false

    /**
     * post runs showWeather on the view's main thread, whatever thread the presenter calls from.
     */
    private val weatherListener = WeatherPresenter.OnWeatherListener { info -> post { showWeather(info) } }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        addView(temperatureText)
        addView(weatherText)
        addView(cityText)
    }

    private fun showWeather(info: WeatherInfo?) {
        // Without live data, whatever is already shown is kept.
        val live = info?.lives ?: return
        cityText.text = info.city
        weatherText.text = live.weather
        // For example, a temperature of 26 shows as 26℃.
        temperatureText.text = String.format("%s℃", live.temperature)
        L.d(TAG, "showWeather city:${info.city} temperature:${live.temperature}")
    }

    /** Asks for the weather again when none is shown yet. */
    fun refreshIfNull() {
        // The temperature text stays empty until the first weather arrives, which is how "none
        // shown" is detected.
        if (temperatureText.text.isNullOrEmpty()) {
            WeatherPresenter.getPresenter().startWeatherLooper()
        }
    }

    fun onDisplay() {
        // registered keeps to one registration however often onDisplay or onResume are called.
        if (!registered) {
            registered = true
            WeatherPresenter.getPresenter().registerLiveWeatherLooper(weatherListener)
            WeatherPresenter.getPresenter().startWeatherLooper()
        }
    }

    fun onResume() {
        onDisplay()
    }

    fun onHidden() {
        // Hiding drops the listener just like destroy does, and showing again registers anew.
        onDestroy()
    }

    fun onDestroy() {
        // A second call does nothing, because the listener is removed only once.
        if (registered) {
            registered = false
            WeatherPresenter.getPresenter().unRegisterLiveWeatherLooper(weatherListener)
        }
    }

    fun onThemeChanged(theme: Theme) {
        val color = theme.color(R.color.c_t1)
        cityText.setTextColor(color)
        weatherText.setTextColor(color)
        temperatureText.setTextColor(color)
    }

    companion object {
        private const val TAG = "MirrorWeatherBlockDefault"
    }
}
