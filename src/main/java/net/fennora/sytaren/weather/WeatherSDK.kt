/*
 * Single entry point for weather queries: init prepares the Baidu map SDK, and getWeatherInfo
 * forwards each request to the AMap or Baidu manager chosen by type at call time.
 */
package net.fennora.sytaren.weather

import android.app.Application

import com.baidu.mapapi.SDKInitializer

import net.fennora.sytaren.utils.L
import net.fennora.sytaren.weather.amap.AMapWeatherManager
import net.fennora.sytaren.weather.bmap.BMapWeatherManager

object WeatherSDK {
    private const val TAG = "WeatherSDK"
    /**
     * Read on every getWeatherInfo call, so changing it redirects later queries without calling
     * init again. Defaults to AMap.
     */
    var type: WeatherPlatformType = WeatherPlatformType.AMap

    /**
     * 设置百度SDK的隐私合规并初始化
     * @param application
     */
    fun init(application: Application) {
        // The Baidu SDK requires the privacy agreement to be set before initialize, so this order
        // must be kept.
        SDKInitializer.setAgreePrivacy(application, true);
        SDKInitializer.initialize(application)
    }

    /**
     * 查询某地天气情况
     * @param liveData 如果为true，表示查询实时天气，反之，表示查询天气预报
     * @param districtID 地区编码
     * @param weatherInfoListener 回调返回天气数据
     */
    fun getWeatherInfo(
        liveData: Boolean,
        districtID: String,
        weatherInfoListener: OnWeatherResultListener
    ) {
        // Delegates with forceQuery false, so the selected manager may answer from its cache.
        getWeatherInfo(liveData, districtID, false, weatherInfoListener)
    }

    /**
     * 查询某地天气情况，可强制查询
     * @param liveData 如果为true，表示查询实时天气，反之，表示查询天气预报
     * @param districtID 地区编码
     * @param forceQuery 如果为true, 不使用缓存，强制查询
     * @param weatherInfoListener 回调返回天气数据
     */
    fun getWeatherInfo(
        liveData: Boolean,
        districtID: String,
        forceQuery: Boolean,
        weatherInfoListener: OnWeatherResultListener
    ) {
        L.d(TAG, "getWeatherInfo->liveData: $liveData, districtID: $districtID")
        when (type) {
            WeatherPlatformType.AMap -> {
                AMapWeatherManager.getWeather(liveData, districtID, forceQuery, weatherInfoListener)
            }
            WeatherPlatformType.BMap -> {
                BMapWeatherManager.getWeather(liveData, districtID, forceQuery, weatherInfoListener)
            }
        }
    }
}
