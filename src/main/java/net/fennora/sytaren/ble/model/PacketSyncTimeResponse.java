package net.fennora.sytaren.ble.model;

/** Sends the phone's time (milliseconds, local wall time) to the HUD as it is built. */
public class PacketSyncTimeResponse extends Packet {
    public PacketSyncTimeResponse(long timeMillis) {
        init(PacketCommand.COMMAND_SYNC_TIME);
        // The milliseconds are packed whole, with no conversion to seconds here.
        packLong(timeMillis);
        finalized();
    }
}
