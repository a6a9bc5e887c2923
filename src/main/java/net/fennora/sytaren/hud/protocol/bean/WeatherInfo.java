package net.fennora.sytaren.hud.protocol.bean;

/** Weather sent to the BLE HUD: place name, weather type code, wind level and direction, temperature and humidity. */
public class WeatherInfo {
    /**
     * Null until set.
     */
    private String name;
    private int typeCode;
    private int windLevel;
    private int windDirection;
    /**
     * 0 until set, the same as a real reading of 0.
     */
    private int temperature;
    private int humidity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(int windLevel) {
        this.windLevel = windLevel;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

}
