package app.model;

/**
 * Reply of the vendor server's weather request (…/weather/city/detail): {statusCode, data}.
 */
public class BaseConfig {
    public int statusCode;
    public Weather data;

    /** Today's weather of a city; temperatures in °C. */
    public static class Weather {
        public String weather;
        public String dayTem;
        public String nightTem;
        public String wind;
        public String air;
    }
}
