package net.fennora.sytaren.ble.model;

import net.fennora.sytaren.ble.wrapper.WeatherInfoWrapper;

/**
 * Weather for the BLE HUD (command 0x02), sent on creation: the area (length-prefixed), then the
 * weather, wind power and wind direction codes, temperature and humidity, one byte each.
 */
public class PacketWeatherResponse extends Packet {
    public PacketWeatherResponse(WeatherInfoWrapper wrapper) {
        init(PacketCommand.COMMAND_WEATHER);
        // A null area is sent as an empty string, so its length prefix is still written.
        packString(trunk(wrapper.getArea() == null ? "" : wrapper.getArea()));
        // Each value keeps only its low 8 bits: a temperature of -5 goes as 0xFB, and 300 would
        // arrive as 44.
        packByte((byte) wrapper.getWeather());
        packByte((byte) wrapper.getWindPower());
        packByte((byte) wrapper.getWindDirection());
        packByte((byte) wrapper.getTemperature());
        packByte((byte) wrapper.getHumidity());
        finalized();
    }
}
