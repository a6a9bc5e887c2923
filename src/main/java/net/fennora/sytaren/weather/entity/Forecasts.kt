package net.fennora.sytaren.weather.entity

/**
 * One forecast day, with day and night readings kept apart. Every field is a mutable String, so
 * temperatures and wind power arrive unparsed.
 */
data class Forecasts(
    /** 预报日期  */
    var date: String,

    /** 星期几  */
    var week: String,
    var showWeek: String,
    /** 白天的天气现象  */
    var dayWeather: String,
    /** 白天的气温  */
    var dayTemp: String,
    /** 白天风向  */
    var dayWindDirection: String,
    /** 白天风力  */
    var dayWindPower: String,
    /** 夜间天气现象  */
    var nightWeather: String,
    /** 夜间气温  */
    var nightTemp: String,
    /** 夜间风向  */
    var nightWindDirection: String,
    /** 夜间风力  */
    var nightWindPower: String
)
