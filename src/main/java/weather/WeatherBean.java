package weather;

/**
 * Weather of one city as shown on the map (table WEATHER_BEAN, WeatherBeanDao).
 */
public class WeatherBean {
    /**
     * Boxed, so it can be null; the primitive coordinates below cannot.
     */
    public Long cityID;
    public String cityName;
    public String provinceName;
    public String weatherDescription;
    public String dPicNum;
    public String dTem;
    public String nTem;
    /**
     * 0.0 when the empty constructor is used, which reads the same as a real 0,0 position.
     */
    public double latitude;
    public double longitude;
    public String dpicUrl;

    public WeatherBean() {
    }

    /**
     * Arguments follow field order; swapping two String arguments would still compile.
     */
    public WeatherBean(Long cityID, String cityName, String provinceName, String weatherDescription, String dPicNum, String dTem, String nTem, double latitude, double longitude, String dpicUrl) {
        this.cityID = cityID;
        this.cityName = cityName;
        this.provinceName = provinceName;
        this.weatherDescription = weatherDescription;
        this.dPicNum = dPicNum;
        this.dTem = dTem;
        this.nTem = nTem;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dpicUrl = dpicUrl;
    }
}
