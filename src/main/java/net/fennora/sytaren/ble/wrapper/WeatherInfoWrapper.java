/*
 * Holds the values of one weather report and turns its text fields into numeric codes. Weather
 * text is looked up in DICT_WEATHER, where each entry groups several names between bar separators,
 * and the 1-based entry position becomes the code. Wind direction is matched exactly against
 * DICT_WIND_DIRECTION in the same way. Wind power is parsed from its text on each call, while the
 * temperatures and humidity are stored and returned as given.
 */
package net.fennora.sytaren.ble.wrapper;

public class WeatherInfoWrapper {
    static final String[] DICT_WEATHER = {
            "|晴|", "|多云|少云|晴间多云|", "|阴|", "|有风|平静|微风|和风|清风|",
            "|大风|强风/劲风|疾风|烈风|", "|暴风|风暴|狂爆风|热带风暴|飓风|龙卷风|",
            "|霾|中度霾|重度霾|严重霾|", "|阵雨|雷阵雨|强阵雨|强雷阵雨|", "|小雨|毛毛雨/细雨|雨|",
            "|中雨|小雨-中雨|", "|大雨|中雨-大雨|", "|暴雨|大暴雨|特大暴雨|大雨-暴雨|暴雨-大暴雨|大暴雨-特大暴雨|极端降雨|",
            "|冰雹|雷阵雨并伴有冰雹|", "|冻雨|", "|雨夹雪|雨雪天气|阵雨夹雪|", "|小雪|雪|阵雪|",
            "|中雪|小雪-中雪|", "|大雪|中雪-大雪|", "|暴雪|大雪-暴雪|", "|沙尘暴|浮尘|扬沙|强沙尘暴|",
            "|轻雾|雾|", "|浓雾|大雾|强浓雾|特强浓雾|", "|未知|热|冷|"};
    static final String[] DICT_WIND_DIRECTION = {
            "无风向", "东北", "东", "东南",
            "南", "西南", "西", "西北",
            "北", "旋转不定"};
    private String source;
    private String area;
    private String weather;
    private String windPower;
    private String windDirection;
    private int temperature;
    private int temperatureLow;
    private int temperatureHigh;
    private int humidity;

    public WeatherInfoWrapper(String s) {
        source = s;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getWeather() {
        return parseWeather();
    }

    int parseWeather() {
        int len = DICT_WEATHER.length;

        for (int i = 0; i < len; ++i) {
            // Wrapping the text in bars limits the test to whole names. For example, the text of
            // entry 9 wrapped in bars matches entry 9 but not the range name in entry 10 that
            // starts with it, so it returns 9. A null weather becomes a bar-wrapped "null" and
            // matches nothing.
            if (DICT_WEATHER[i].contains("|" + weather + "|")) {
                return i + 1;
            }
        }

        // With 23 entries, unmatched text returns 23, the same code as the last entry.
        return len; // return Unknown
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public int getWindPower() {
        try {
            // Null or non-numeric text, or anything else parseInt rejects, yields 3.
            return Integer.parseInt(this.windPower);
        } catch (Exception e) {
            return 3;
        }
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public int getWindDirection() {
        return parseWindDirection();
    }

    int parseWindDirection() {
        for (int i = 0; i < DICT_WIND_DIRECTION.length; ++i) {
            // A null windDirection matches no entry, because equals is called on the dictionary entry.
            if (DICT_WIND_DIRECTION[i].equals(windDirection)) {
                // The dictionary has 10 entries, so the codes run from 1 to 10.
                return i + 1;
            }
        }

        // Unmatched text gets the same code as the first entry.
        return 1; // return 无风向
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getTemperatureLow() {
        return temperatureLow;
    }

    public void setTemperatureLow(int temperatureLow) {
        this.temperatureLow = temperatureLow;
    }

    public int getTemperatureHigh() {
        return temperatureHigh;
    }

    public void setTemperatureHigh(int temperatureHigh) {
        this.temperatureHigh = temperatureHigh;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }
}
