/*
 * Fetches real-time or daily-forecast weather for a district through the Baidu map weather search,
 * keeping one cached result per data type for two hours. Callers go through getWeather, which
 * first merges concurrent requests for the same type and district into one list of waiting
 * listeners. Next it either answers from the cache or starts a fresh search. The search callback
 * builds a WeatherInfo, stores it as the cache and hands it, or null on an empty result, to every
 * waiting listener.
 */
package net.fennora.sytaren.weather.bmap

import com.baidu.mapapi.search.weather.WeatherDataType
import com.baidu.mapapi.search.weather.WeatherSearch
import com.baidu.mapapi.search.weather.WeatherSearchOption
import com.blankj.utilcode.util.SPUtils
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.weather.OnWeatherResultListener
import net.fennora.sytaren.weather.WeatherDataFormatter
import net.fennora.sytaren.weather.entity.Forecasts
import net.fennora.sytaren.weather.entity.Lives
import net.fennora.sytaren.weather.entity.WeatherInfo

/**
 * A single shared instance, so the caches, timestamps and pending listener lists are common to all
 * callers in the process.
 */
object BMapWeatherManager {

    private const val TAG = "BMapWeatherManager"
    /**
     * Epoch millis of the last live query start; 0 means no query has run yet, so the two-hour
     * check fails.
     */
    private var lastLiveCacheTime: Long = 0
    private var lasForecastCacheTime: Long = 0
    /**
     * Each cache holds only one district's result; the matching district ID field tells which.
     */
    private var weatherInfoLiveCache: WeatherInfo? = null
    private var weatherInfoForecastCache: WeatherInfo? = null
    private var lastLiveDistrictID = ""
    private var lastForecastDistrictID = ""
    /**
     * Forecast lists longer than this are cut to their first four entries.
     */
    private const val MAX_SIZE = 4

    fun getWeatherInfoLiveCache(): WeatherInfo? {
        return weatherInfoLiveCache
    }

    fun setWeatherInfoLiveCache(weatherInfoLiveCache: WeatherInfo?) {
        this.weatherInfoLiveCache = weatherInfoLiveCache
    }

    fun getWeatherInfoForecastCache(): WeatherInfo? {
        return weatherInfoForecastCache
    }

    fun setWeatherInfoForecastCache(weatherInfoForecastCache: WeatherInfo?) {
        this.weatherInfoForecastCache = weatherInfoForecastCache
    }

    fun getLastLiveDistrictID(): String {
        return lastLiveDistrictID
    }

    fun setLastLiveDistrictID(lastLiveDistrictID: String) {
        this.lastLiveDistrictID = lastLiveDistrictID
    }

    fun getLastForecastDistrictID(): String {
        return lastForecastDistrictID
    }

    fun setLastForecastDistrictID(lastForecastDistrictID: String) {
        this.lastForecastDistrictID = lastForecastDistrictID
    }

    /**
     * A key present here means a lookup for that type and district is in progress; its list
     * collects every listener that must get the one result.
     */
    private val pendingRequests = mutableMapOf<String, MutableList<OnWeatherResultListener>>()

    /**
     * For example, live data for district "110100" gives "live|110100", so live and forecast
     * lookups for the same district never share a list.
     */
    private fun makeKey(liveData: Boolean, districtID: String): String {
        return "${if (liveData) "live" else "forecast"}|$districtID"
    }

    @JvmOverloads
    fun getWeather(liveData: Boolean, districtID: String, forceQuery: Boolean = false, weatherInfoListener: OnWeatherResultListener) {
        val key = makeKey(liveData, districtID)
        // Only the first caller for a key goes on to search; later callers just join its list and
        // return, so a listener added twice is called twice.
        synchronized(pendingRequests) {
            if (pendingRequests.containsKey(key)) {
                pendingRequests[key]?.add(weatherInfoListener)
                return
            }
            pendingRequests[key] = mutableListOf(weatherInfoListener)
        }
        val type = if (liveData) WeatherDataType.WEATHER_DATA_TYPE_REAL_TIME else WeatherDataType.WEATHER_DATA_TYPE_FORECASTS_FOR_DAY
        L.d(
            TAG,
            "districtID  002 : $districtID, lastLiveDistrictID: $lastLiveDistrictID, lastForecastDistrictID: $lastForecastDistrictID, weatherInfoLiveCache: $weatherInfoLiveCache, weatherInfoForecastCache: $weatherInfoForecastCache, lastLiveCacheTime: $lastLiveCacheTime, lasForecastCacheTime: $lasForecastCacheTime 当前时间:${System.currentTimeMillis()} ,forceQuery: $forceQuery"
        )
        L.d(TAG, "time live dx : ${System.currentTimeMillis() - lastLiveCacheTime}")
        L.d(TAG, "time forecast dx : ${System.currentTimeMillis() - lasForecastCacheTime}")
        // The window is 1000 * 60 * 60 * 2 = 7,200,000 ms. If the last live query started at T, a
        // call at T + 7,200,000 still uses the cache, while one at T + 7,200,001 queries again.
        if (districtID == lastLiveDistrictID && !forceQuery && weatherInfoLiveCache != null && type == WeatherDataType.WEATHER_DATA_TYPE_REAL_TIME && System.currentTimeMillis() - lastLiveCacheTime <= 1000 * 60 * 60 * 2) {
            L.d(TAG, "queryWeather: baidu weather live cache")
            synchronized(pendingRequests) {
                // The key is removed before the listeners run, so a listener that calls getWeather
                // again starts a new lookup rather than joining this finished one.
                pendingRequests.remove(key)?.forEach { it.onWeatherResult(weatherInfoLiveCache) }
            }
            return
        }
        if (districtID == lastForecastDistrictID && !forceQuery && weatherInfoForecastCache != null && type == WeatherDataType.WEATHER_DATA_TYPE_FORECASTS_FOR_DAY && System.currentTimeMillis() - lasForecastCacheTime <= 1000 * 60 * 60 * 2) {
            L.d(TAG, "queryWeather: baidu weather forecast cache")
            synchronized(pendingRequests) {
                pendingRequests.remove(key)?.forEach { it.onWeatherResult(weatherInfoForecastCache) }
            }
            return
        }
        // The timestamp and district are stamped when the query starts, not when it succeeds. When
        // the district changes, the previous district's cache is dropped first. For the same
        // district, a failed or still-running query therefore still counts as fresh, and only the
        // two-hour window or forceQuery lets a later call query again while the cache is non-null.
        if (type == WeatherDataType.WEATHER_DATA_TYPE_REAL_TIME) {
            if (lastLiveDistrictID != districtID) weatherInfoLiveCache = null
            lastLiveCacheTime = System.currentTimeMillis()
            lastLiveDistrictID = districtID
        } else {
            if (lastForecastDistrictID != districtID) weatherInfoForecastCache = null
            lasForecastCacheTime = System.currentTimeMillis()
            lastForecastDistrictID = districtID

        }
        // Stores the current query time in shared preferences under the TAG key.
        SPUtils.getInstance().put(TAG, System.currentTimeMillis())
        val option = WeatherSearchOption()
            .weatherDataType(type)
            .districtID(districtID)
        // Each lookup gets its own WeatherSearch, and its callback captures this call's key and
        // liveData.
        val mWeatherSearch = WeatherSearch.newInstance()
        mWeatherSearch.setWeatherSearchResultListener { weatherSearchResult ->
            L.d(TAG, "getWeather weatherSearchResult status: ${weatherSearchResult.status} error :${weatherSearchResult.error}")

            // liveData chooses which part of the result is read; temperature and humidity are
            // turned into strings for Lives.
            if (liveData) {
                weatherSearchResult.realTimeWeather?.let { realTimeWeather ->
                    val lives = Lives(
                        realTimeWeather.phenomenon,
                        "${realTimeWeather.temperature}",
                        realTimeWeather.windDirection,
                        realTimeWeather.windPower,
                        "${realTimeWeather.relativeHumidity}",
                        realTimeWeather.updateTime
                    )
                    val weaLocation = weatherSearchResult.location

                    val weatherInfo = WeatherInfo(weaLocation.province, weaLocation.districtName, weaLocation.districtID, lives)
                    L.d(TAG, "getWeather lives: $weatherInfo")
                    // The cache gets its own WeatherInfo with the same values as the one passed to
                    // listeners.
                    setWeatherInfoLiveCache(WeatherInfo(weaLocation.province, weaLocation.districtName, weaLocation.districtID, lives))
                    synchronized(pendingRequests) {
                        pendingRequests.remove(key)?.forEach { it.onWeatherResult(weatherInfo) }
                    }
                    return@setWeatherSearchResultListener
                }
                // No live data: listeners get null and the cache is left alone. It stays null
                // after a district change, so the next call queries again.
                L.e(TAG, "onGetWeatherResult realTimeWeather is null")
                synchronized(pendingRequests) {
                    pendingRequests.remove(key)?.forEach { it.onWeatherResult(null) }
                }
                return@setWeatherSearchResultListener
            }
            weatherSearchResult.forecasts?.let { list ->
                val forecastsList = list.map {
                    Forecasts(
                        it.date, WeatherDataFormatter.getWeek(it.week), it.week, it.phenomenonDay,
                        "${it.highestTemp}", it.windDirectionDay, it.windPowerDay, it.phenomenonNight,
                        "${it.lowestTemp}", it.windDirectionNight, it.windPowerNight
                    )
                }.toMutableList()
                // For example, seven forecast days become the first four; subList returns a view
                // of forecastsList, not a copy.
                val outList = if (forecastsList.size > MAX_SIZE) {
                    forecastsList.subList(0, MAX_SIZE)
                } else forecastsList
                val weaLocation = weatherSearchResult.location
                val weatherInfo = WeatherInfo(weaLocation.province, weaLocation.districtName, weaLocation.districtID, null, outList)
                L.d(TAG, "getWeather forecasts: $weatherInfo")
                setWeatherInfoForecastCache(WeatherInfo(weaLocation.province, weaLocation.districtName, weaLocation.districtID, null, outList))
                synchronized(pendingRequests) {
                    pendingRequests.remove(key)?.forEach { it.onWeatherResult(weatherInfo) }
                }
                return@setWeatherSearchResultListener
            }
            // The same null path as for live data, here for a missing forecast list.
            L.e(TAG, "onGetWeatherResult forecasts is null")
            synchronized(pendingRequests) {
                pendingRequests.remove(key)?.forEach { it.onWeatherResult(null) }
            }
        }
        // The result listener is set above before the request is sent, so the response is always
        // handled by this call's callback.
        mWeatherSearch.request(option)
    }


}
