package net.fennora.sytaren.weather

/**
 * Which map's weather service WeatherSDK asks.
 */
enum class WeatherPlatformType {
    /**
     * Renaming a constant changes what name() returns and what valueOf accepts.
     */
    AMap, BMap
}
