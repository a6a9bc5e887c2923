package net.fennora.sytaren.weather.entity

/**
 * Current observed conditions; every value, including reportTime, stays a raw String.
 */
data class Lives(
    /** 天气现象  */
    var weather: String,
    /** 实时气温  */
    var temperature: String,
    /** 风向  */
    var windDirection: String,
    /** 风力  */
    var windPower: String,
    /** 空气湿度  */
    var humidity: String,

    /** 数据发布的时间  */
    var reportTime: String
)
