/*
 * Shows time, battery, a marquee view and, for the home variant, live weather in a split-screen
 * status bar. The usedType attribute picks home (0) or layer (1). init registers the matching
 * content callback with SplitScreenStatusBarManager. Each callback reports whether home and layer
 * content are shown, and applyLayout turns that into one of two constraint sets plus child
 * visibilities. Weather arrives two ways: a fetch keyed by the stored district code and repeated
 * every ten minutes on a main-thread handler, and a live-weather listener registered with
 * WeatherPresenter. onDestroy undoes the registrations and clears the handler.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import net.fennora.sytaren.common.CustomMadeManager
import net.fennora.sytaren.common.base.SplitMirrorManager
import net.fennora.sytaren.common.base.mirror.SplitScreenStatusBarManager
import net.fennora.sytaren.common.base.mirror.StatusBarContentCallback
import net.fennora.sytaren.common.view.BatteryView
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.navi.utils.WeatherPresenter
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.view.TimeView
import net.fennora.sytaren.weather.OnWeatherResultListener
import net.fennora.sytaren.weather.entity.WeatherInfo

class SplitScreenStatusBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseSplitScreenStatusBar(context, attrs, defStyleAttr) {
    /**
     * Both callbacks route to applyLayout; init registers only one of them, chosen by usedType.
     */
    private val homeCallback = StatusBarContentCallback { homeContent, layerContent -> applyLayout(homeContent, layerContent) }
    private val layerCallback = StatusBarContentCallback { homeContent, layerContent -> applyLayout(homeContent, layerContent) }
    /**
     * Holds every scheduled weather refresh, so removeCallbacksAndMessages(null) cancels both the
     * ten-minute cycle and the two-second retry.
     */
    private var handler = Handler(Looper.getMainLooper())
    private val weatherListener = WeatherPresenter.OnWeatherListener { weatherInfo ->
        L.d(TAG, "onLocalWeatherLiveResult")
        showWeatherInfo(weatherInfo)
    }
    private val rootLayout : ConstraintLayout
    private val timeView : TimeView
    private val goldFingerView : GoldFingerView
    private val weatherContainer : View
    private val weatherContent : View
    private val areaText : TextView
    private val weatherText : TextView
    private val temperatureText : TextView 
    private val batteryView : BatteryView
    /**
     * Set true only when usedType is 0; it gates the weather fetch and whether weatherContent is
     * shown.
     */
    private var isHomeType = false

    /**
     * Does nothing unless the config supports weather. Pending posts are cleared first, so each
     * call leaves at most one refresh scheduled.
     */
    private fun refreshWeather() {
        if (CustomMadeManager.config().supportWeather()) {
            handler.removeCallbacksAndMessages(null)
            if (isHomeType) {
                L.d(TAG, "getWeatherInfo")
                val sharedPreferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE)
                val cityName = sharedPreferences.getString("cityName", "")
                val districtCode = sharedPreferences.getString("districtCode", "")
                // A missing or empty city or district hides the weather and retries every 2000 ms
                // until a location is stored.
                if (cityName != null && cityName.isNotEmpty() && districtCode != null && districtCode.isNotEmpty()) {
                    // The result shows the container when data arrives and hides it when the
                    // result is null.
                    WeatherPresenter.getPresenter().getWeatherInfo(true, districtCode, object : OnWeatherResultListener {
                        override fun onWeatherResult(weatherInfo: WeatherInfo?) {
                            if (weatherInfo != null) {
                                weatherContainer.visibility = View.VISIBLE
                                showWeatherInfo(weatherInfo)
                            } else {
                                weatherContainer.visibility = View.GONE
                            }
                        }
                    })
                    // 10 * 60 * 1000 = 600000 ms, so the next fetch runs ten minutes later through
                    // refreshRunnable.
                    handler.postDelayed(refreshRunnable, 10 * 60 * 1000)
                } else {
                    L.d(TAG, "districtCode:$districtCode cityName:$cityName")
                    weatherContainer.visibility = View.GONE
                    handler.removeCallbacksAndMessages(null)
                    // No location stored yet; retry shortly
                    handler.postDelayed({ refreshWeather() }, 2000)
                }
            } else {
                // The layer variant never shows weather and drops any pending refresh.
                weatherContainer.visibility = View.GONE
                handler.removeCallbacksAndMessages(null)
            }
        }
    }

    /**
     * bothConstraints is taken from the inflated layout and used when both contents show.
     * singleConstraints comes from the alternate layout resource.
     */
    private val bothConstraints: ConstraintSet = ConstraintSet()
    private val singleConstraints: ConstraintSet = ConstraintSet()

    init {
        inflate(context, R.layout.view_split_screen_status_bar, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SplitScreenStatusBar)
        // Yields -1 when the attribute is absent; then no content callback is registered and
        // onDestroy clears none.
        usedType = typedArray.getInt(R.styleable.SplitScreenStatusBar_usedType, -1)
        typedArray.recycle()

        rootLayout = findViewById(R.id.v_root)
        timeView = findViewById(R.id.time_view)
        goldFingerView = findViewById(R.id.v_gold_finger)
        weatherContainer = findViewById(R.id.v_weather_container)
        weatherContent = findViewById(R.id.v_weather_content)
        areaText = findViewById(R.id.tv_area)
        weatherText = findViewById(R.id.tv_weather)
        temperatureText = findViewById(R.id.tv_temperature)
        batteryView = findViewById(R.id.battery_view)

        // The weather texts get the custom typeface only when the UI config supplies one.
        KeyConfig.sdkConfig().getUiConfig()?.getTypeface()?.let { typeface ->
            areaText.typeface = typeface
            weatherText.typeface = typeface
            temperatureText.typeface = typeface
        }
    
        // Cloned before any applyLayout call, so the inflated arrangement can be reapplied later.
        bothConstraints.clone(rootLayout)
        singleConstraints.clone(context, R.layout.view_split_screen_status_bar1)

        when (usedType) {
            0 -> {
                isHomeType = true
                SplitScreenStatusBarManager.get().setHomeStatusBarContentCallback(homeCallback)
            }
            1 -> {
                isHomeType = false
                SplitScreenStatusBarManager.get().setLayerStatusBarContentCallback(layerCallback)
            }
        }
        // Registered for both variants, so live results update the texts even where weatherContent
        // is hidden.
        WeatherPresenter.getPresenter().registerLiveWeatherLooper(weatherListener)
    }

    /**
     * One runnable reused for every ten-minute reschedule.
     */
    private val refreshRunnable = Runnable { refreshWeather() }

    /**
     * With home and layer both true, the both-constraints set applies, time aligns to the end and
     * every part shows. With home only, the single set applies, time aligns to the start and the
     * marquee hides. With layer only, the marquee shows alone. With both false, nothing changes.
     */
    private fun applyLayout(homeContent: Boolean, layerContent: Boolean) {
        if (homeContent && layerContent) {
            bothConstraints.applyTo(rootLayout)
            goldFingerView.visibility = View.VISIBLE
            weatherContent.visibility = if (isHomeType) View.VISIBLE else View.GONE
            refreshWeather()
            timeView.visibility = View.VISIBLE
            timeView.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            batteryView.visibility = View.VISIBLE
        } else if (homeContent) {
            singleConstraints.applyTo(rootLayout)
            goldFingerView.visibility = View.GONE
            timeView.visibility = View.VISIBLE
            timeView.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            weatherContent.visibility = if (isHomeType) View.VISIBLE else View.GONE
            refreshWeather()
            batteryView.visibility = View.VISIBLE
        } else if (layerContent) {
            singleConstraints.applyTo(rootLayout)
            goldFingerView.visibility = View.VISIBLE
            timeView.visibility = View.GONE
            weatherContent.visibility = View.GONE
            // Weather is hidden in layer-only mode, so its scheduled refreshes are cancelled.
            handler.removeCallbacksAndMessages(null)
            batteryView.visibility = View.GONE
        }
    }

    private fun showWeatherInfo(weatherInfo: WeatherInfo) {
        L.d(TAG, "onWeatherLiveSearched() thread:" + Thread.currentThread().name)
        // Leaves the texts untouched when there is no live data. Otherwise a temperature of "25"
        // is shown as "25℃".
        val live = weatherInfo.lives ?: return
        areaText.text = weatherInfo.city
        weatherText.text = live.weather
        temperatureText.text = String.format("%s℃", live.temperature)
        val showDetailLog = String.format("city: %s, temperature: %s ", weatherInfo.city, live.temperature)
        L.d(TAG, showDetailLog)
    }

    /**
     * Cancels handler posts, clears the content callback that init registered for usedType and
     * unregisters the live-weather listener.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        when (usedType) {
            0 -> SplitScreenStatusBarManager.get().setHomeStatusBarContentCallback(null)
            1 -> SplitScreenStatusBarManager.get().setLayerStatusBarContentCallback(null)
        }
        WeatherPresenter.getPresenter().unRegisterLiveWeatherLooper(weatherListener)
    }

    /**
     * Restarts the weather cycle; the clearing inside refreshWeather keeps repeated resumes from
     * stacking posts.
     */
    override fun onResume() {
        refreshWeather()
    }

    /**
     * The home variant is always transparent. The layer variant uses the themed background unless
     * mirroring is active. Text, battery and marquee share the c_t12 color.
     */
    override fun onThemeChanged(theme: Theme) {
        when (usedType) {
            0 -> {
                setBackgroundColor(Color.TRANSPARENT)
            }
            1 -> {
                if (!SplitMirrorManager.getInstance().onMirroring()) {
                    background = theme.drawable(context, R.drawable.theme_bg_layer_default)
                } else {
                    setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
        val color = theme.color(R.color.c_t12)
        timeView.setTextColor(color)
        areaText.setTextColor(color)
        weatherText.setTextColor(color)
        temperatureText.setTextColor(color)
        batteryView.setBatteryColor(color)
        goldFingerView.onThemeChanged(theme)
    }

    override fun startGoldFingerMarquee() {
        // The marquee starts only while visible, so layouts that hide it leave it idle.
        if (goldFingerView.visibility == View.VISIBLE) {
            goldFingerView.startMarquee()
        }
    }

    override fun stopGoldFingerMarquee() {
        goldFingerView.stopMarquee()
    }

    companion object {
        private const val TAG: String = "SplitScreenStatusBar"
    }
}
