package net.fennora.sytaren.ble.model;

/** The altitude for the BLE HUD (command 0x07) in tenths of a metre, sent on creation. */
public class PacketAltitudeResponse extends Packet {
    public PacketAltitudeResponse(int decimetres) {
        init(PacketCommand.COMMAND_ALTITUDE);
        // The caller does the scaling: 152.4 m is passed as 1524.
        packInt(decimetres);
        finalized();
    }
}
