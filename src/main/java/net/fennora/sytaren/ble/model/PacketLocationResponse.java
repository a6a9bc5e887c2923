package net.fennora.sytaren.ble.model;

import net.fennora.sytaren.ble.wrapper.LocationInfoWrapper;

/**
 * The rider's position for the BLE HUD (command 0x03), sent on creation: longitude then latitude,
 * each in millionths of a degree.
 */
public class PacketLocationResponse extends Packet {
    public PacketLocationResponse(LocationInfoWrapper wrapper) {
        init(PacketCommand.COMMAND_LOCATION);
        // Rounding keeps the nearest millionth: 121.473701 degrees becomes 121473701; longitude
        // must come first.
        packInt((int) Math.round(wrapper.getLongitude() * 1_000_000));
        packInt((int) Math.round(wrapper.getLatitude() * 1_000_000));
        finalized();
    }
}
