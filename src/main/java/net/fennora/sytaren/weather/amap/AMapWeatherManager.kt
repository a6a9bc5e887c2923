/*
 * Answers live and forecast weather queries through AMap's WeatherSearch and keeps a separate
 * in-memory cache for each kind. Each kind tracks the last district, the last WeatherInfo and the
 * time its request was sent. queryWeather serves the cache synchronously when the district
 * matches, no force is asked, a value exists and it is at most two hours old. Otherwise it records
 * the district and time, then starts an asynchronous search. That search's listener builds Lives
 * or a list of Forecasts, wraps them in WeatherInfo, stores the result in the cache and passes it
 * to the caller's listener, or passes null when AMap returns nothing.
 */
package net.fennora.sytaren.weather.amap

import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearchQuery
import com.blankj.utilcode.util.GsonUtils

import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.weather.OnWeatherResultListener
import net.fennora.sytaren.weather.WeatherDataFormatter
import net.fennora.sytaren.weather.entity.Forecasts
import net.fennora.sytaren.weather.entity.Lives
import net.fennora.sytaren.weather.entity.WeatherInfo

object AMapWeatherManager {
    private const val TAG = "AMapWeatherManager"
    /**
     * Set when a live request is sent, not when its answer arrives, so the two-hour window counts
     * from the request.
     */
    private var lastLiveCacheTime: Long = 0
    private var lasForecastCacheTime: Long = 0
    /**
     * Public and mutable. It holds the last successful live answer and is returned as is on a
     * cache hit, so every caller that hits the cache receives this same instance.
     */
    var weatherInfoLiveCache: WeatherInfo? = null
    var weatherInfoForecastCache: WeatherInfo? = null
    /**
     * Empty until the first live query. It is compared with districtID to decide both cache hits
     * and whether to drop the old cache.
     */
    var lastLiveDistrictID = ""
    var lastForecastDistrictID = ""

    fun getWeather(
        liveData: Boolean,
        districtID: String,
        weatherInfoListener: OnWeatherResultListener
    ) {
        // 1 and 2 are the WeatherSearchQuery live and forecast type values. This overload never
        // forces a query.
        queryWeather(districtID, if (liveData) 1 else 2, false, weatherInfoListener)
    }

    /**
     * 查询某地天气情况，可强制查询
     * @param liveData 如果为true，表示查询实时天气，反之，表示查询天气预报
     * @param districtID 地区编码
     * @param forceQuery 如果为true, 不使用缓存，强制查询
     * @param weatherInfoListener 回调返回天气数据
     */
    fun getWeather(
        liveData: Boolean,
        districtID: String,
        forceQuery: Boolean,
        weatherInfoListener: OnWeatherResultListener
    ) {
        queryWeather(districtID, if (liveData) 1 else 2, forceQuery, weatherInfoListener)
    }

    private fun queryWeather(
        districtID: String,
        weatherType: Int,
        forceQuery: Boolean,
        weatherInfoListener: OnWeatherResultListener
    ) {
        L.d(TAG,
            "districtID  002 : $districtID" +
                    ", lastLiveDistrictID: $lastLiveDistrictID" +
                    ", lastForecastDistrictID: $lastForecastDistrictID" +
                    ", weatherInfoLiveCache: $weatherInfoLiveCache" +
                    ", weatherInfoForecastCache: $weatherInfoForecastCache" +
                    ", lastLiveCacheTime: $lastLiveCacheTime" +
                    ", lasForecastCacheTime: $lasForecastCacheTime" +
                    " 当前时间: ${System.currentTimeMillis()}" +
                    ", forceQuery: $forceQuery"
        )
        L.d(
            TAG,
            "time live dx : ${System.currentTimeMillis() - lastLiveCacheTime}"
        )
        L.d(
            TAG,
            "time forecast dx : ${System.currentTimeMillis() - lasForecastCacheTime}"
        )
        // 120 min × 60 s × 1000 ms = 7,200,000 ms, a two-hour cache lifetime. A result requested
        // at 10:00 is served until 12:00.
        val TIMEOUT = 120 * 60 * 1000
        // A hit needs all five conditions: the same district, no force, a cached value, the
        // matching type, and an age of at most TIMEOUT. The listener is then called synchronously
        // on the caller's thread before this method returns.
        if (districtID == lastLiveDistrictID
            && !forceQuery
            && weatherInfoLiveCache != null
            && weatherType == 1
            && System.currentTimeMillis() - lastLiveCacheTime <= TIMEOUT
        ) {
            L.d(TAG, "queryWeather: GaoDe weather live cache")
            weatherInfoListener.onWeatherResult(weatherInfoLiveCache)
            return
        } else if (districtID == lastForecastDistrictID
            && !forceQuery
            && weatherInfoForecastCache != null
            && weatherType == 2
            && System.currentTimeMillis() - lasForecastCacheTime <= TIMEOUT
        ) {
            L.d(TAG, "queryWeather: GaoDe weather forecast cache")
            weatherInfoListener.onWeatherResult(weatherInfoForecastCache)
            return
        } else {
            // On a miss, the district and time are recorded before searching. A new district drops
            // the old cache. The same district keeps the old value, which the answer later
            // replaces, while a null answer leaves it in place.
            if (weatherType == 1) {
                if (districtID != lastLiveDistrictID) weatherInfoLiveCache = null
                lastLiveCacheTime = System.currentTimeMillis()
                lastLiveDistrictID = districtID
            } else {
                if (districtID != lastForecastDistrictID) weatherInfoForecastCache = null
                lasForecastCacheTime = System.currentTimeMillis()
                lastForecastDistrictID = districtID
            }
        }

        val query = WeatherSearchQuery(districtID, weatherType)
        // A new WeatherSearch with the application context is built for each query, so overlapping
        // queries each get their own listener.
        val weatherSearch = WeatherSearch(
            MainApplication.getInstance()
        )
        weatherSearch.setOnWeatherSearchListener(object : WeatherSearch.OnWeatherSearchListener {
            override fun onWeatherLiveSearched(
                weatherLiveResult: LocalWeatherLiveResult?,
                rCode: Int
            ) {
                L.d(
                    TAG,
                    "onWeatherLiveSearched: "
                            + GsonUtils.toJson(weatherLiveResult?.liveResult)
                )
                // 处理api的实时天气预报调用情况
                if (weatherLiveResult != null && weatherLiveResult.liveResult != null) {
                    val liveResult = weatherLiveResult.liveResult
                    val weather = liveResult.weather
                    val temperature = liveResult.temperature
                    val windDirection = liveResult.windDirection
                    val windPower = liveResult.windPower
                    val humidity = liveResult.humidity
                    val reportTime = liveResult.reportTime
                    val lives = Lives(
                        weather, temperature, windDirection, windPower, humidity, reportTime
                    )
                    val province = liveResult.province
                    val city = liveResult.city
                    val adCode = liveResult.adCode
                    val weatherInfo = WeatherInfo(province, city, adCode, lives)
                    // A second WeatherInfo with the same fields is cached, so the object handed to
                    // the listener and the cached one are distinct instances, though both share
                    // the same Lives.
                    weatherInfoLiveCache = WeatherInfo(province, city, adCode, lives)
                    weatherInfoListener.onWeatherResult(weatherInfo)
                } else {
                    L.d(TAG, "weatherLiveResult is null")
                    // A null answer does not clear the cache or reset the timestamp set before the
                    // request.
                    weatherInfoListener.onWeatherResult(null)
                }
            }

            override fun onWeatherForecastSearched(
                weatherForecastResult: LocalWeatherForecastResult?,
                rCode: Int
            ) {
                L.d(
                    TAG,
                    "onWeatherForecastSearched: "
                            + GsonUtils.toJson(weatherForecastResult?.forecastResult)
                )
                // 处理api的天气预报信息返回
                if (weatherForecastResult != null
                    && weatherForecastResult.forecastResult != null
                ) {
                    val forecastResult = weatherForecastResult.forecastResult
                    val weatherForecast = forecastResult.weatherForecast
                    // Sized to the number of forecast days returned. The order follows the API
                    // list.
                    val forecasts: MutableList<Forecasts> = ArrayList(weatherForecast.size)
                    for (forecast in weatherForecast) {
                        val date = forecast.date //日期
                        // AMap's week digit is kept raw in the next Forecasts argument and is also
                        // converted for display, so "3" becomes 星期三.
                        val week = WeatherDataFormatter.getShowWeek(forecast.week)//星期几，从 1-7（周一至周日）
                        val dayWeather = forecast.dayWeather //白天天气
                        val dayTemp = forecast.dayTemp //白天温度
                        val dayWindDirection = forecast.dayWindDirection //白天风向
                        val dayWindPower = forecast.dayWindPower //白天风力
                        val nightWeather = forecast.nightWeather //夜间天气
                        val nightTemp = forecast.nightTemp //夜间温度
                        val nightWindDirection = forecast.nightWindDirection //夜间风向
                        val nightWindPower = forecast.nightWindPower //夜间风力
                        forecasts.add(
                            Forecasts(
                                date, (forecast.week), week, dayWeather, dayTemp, dayWindDirection,
                                dayWindPower, nightWeather, nightTemp, nightWindDirection, nightWindPower
                            )
                        )
                    }
                    val province = forecastResult.province
                    val city = forecastResult.city
                    val adCode = forecastResult.adCode
                    val weatherInfo =
                        WeatherInfo(province, city, adCode, null, forecasts)
                    weatherInfoForecastCache =
                        WeatherInfo(province, city, adCode, null, forecasts)
                    weatherInfoListener.onWeatherResult(weatherInfo)
                } else {
                    L.d(TAG, "weatherForecastResult is null")
                    weatherInfoListener.onWeatherResult(null)
                }
            }
        })
        weatherSearch.setQuery(query)
        // Returns immediately. The listener above runs later, when AMap responds.
        weatherSearch.searchWeatherAsyn() //异步搜索
    }
}
