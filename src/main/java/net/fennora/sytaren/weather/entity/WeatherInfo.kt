package net.fennora.sytaren.weather.entity

/**
 * 天气信息
 */
data class WeatherInfo(
    /** 省份名  */
    var province: String = "",
    /** 城市名  */
    var city: String = "",
    /** 城市的adcode编码  */
    var adCode: String = "",
    /** 实况天气  */
    var lives: Lives? = null,

    /** 预报天气  */
    var forecasts: List<Forecasts>? = null,
)
