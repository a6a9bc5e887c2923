/*
 * Converts between the weekday text used in weather data and the digits "1" to "7", and turns a
 * weather description string into an integer code. getWeek and getShowWeek are inverse lookups for
 * Monday to Saturday, with every other input falling to Sunday's value, while getWeatherType is
 * one exact-match table.
 */
package net.fennora.sytaren.weather

/**
 * 天气信息转换
 */
object WeatherDataFormatter {
    /**
     * Any text other than the six listed names, including both 星期日 and 星期天 or a misspelling,
     * yields "7". Matching is exact, so text with surrounding spaces also falls to "7".
     */
    fun getWeek(weekString: String): String {
        return when (weekString) {
            "星期一" -> "1"
            "星期二" -> "2"
            "星期三" -> "3"
            "星期四" -> "4"
            "星期五" -> "5"
            "星期六" -> "6"
            else -> "7"
        }
    }

    /**
     * Used for AMap forecast weeks, which run 1 to 7. "7", and also any unexpected value such as
     * "0" or "8", displays as 星期天.
     */
    fun getShowWeek(week: String): String {
        return when (week) {
            "1" -> "星期一"
            "2" -> "星期二"
            "3" -> "星期三"
            "4" -> "星期四"
            "5" -> "星期五"
            "6" -> "星期六"
            else -> "星期天"
        }
    }

    fun getWeatherType(type: String?): Int {
        return when(type) {
            // Null gives 32, the same code as "弱高吹雪", while text missing from the table gives 33.
            // Ranged forms take the code of their upper end, so "小雨-中雨" gives 12, like "中雨".
            null -> 32
            "晴" -> 1
            "阴" -> 3
            "多云" -> 2
            "少云" -> 2
            "晴间多云" -> 2
            "扬沙" -> 25
            "浮尘" -> 24
            "扬尘" -> 25
            "沙尘暴" -> 26
            "强沙尘暴" -> 26
            "龙卷风" -> 27
            "雪" -> 19
            "雨" -> 11
            "大雨" -> 13
            "大暴雨" -> 15
            "特大暴雨" -> 16
            "极端降雨" -> 17
            "暴雨" -> 14
            "阵雨" -> 8
            "强阵雨" -> 8
            "雷阵雨" -> 9
            "强雷阵雨" -> 9
            "雷阵雨并伴有冰雹" -> 10
            "雨夹雪" -> 18
            "小雨" -> 11
            "暴雪" -> 23
            "大雪" -> 22
            "阵雪" -> 20
            "小雪" -> 19
            "中雪" -> 21
            "中雨" -> 12
            "冻雨" -> 18
            "小雨-中雨" -> 12
            "中雨-大雨" -> 13
            "大雨-暴雨" -> 14
            "暴雨-大暴雨" -> 15
            "大暴雨-特大暴雨" -> 16
            "小雪-中雪" -> 21
            "中雪-大雪" -> 22
            "大雪-暴雪" -> 23
            "雨雪天气" -> 18
            "雾" -> 28
            "轻雾" -> 28
            "大雾" -> 29
            "浓雾" -> 29
            "强浓雾" -> 29
            "特强浓雾" -> 29
            "霾" -> 6
            "中度霾" -> 6
            "重度霾" -> 7
            "严重霾" -> 7
            "阵雨夹雪" -> 18
            "热" -> 30
            "冷" -> 31
            "弱高吹雪" -> 32
            "有风" -> 4
            "平静" -> 4
            "微风" -> 4
            "和风" -> 4
            "清风" -> 4
            "强风/劲风" -> 5
            "疾风" -> 5
            "大风" -> 5
            "烈风" -> 5
            "狂暴风" -> 5
            "风暴" -> 5
            "热带风暴" -> 5
            "飓风" -> 5
            "毛毛雨/细雨" -> 11
            else -> 33
        }
    }
}
