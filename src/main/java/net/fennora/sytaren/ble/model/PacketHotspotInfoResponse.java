package net.fennora.sytaren.ble.model;

/** Sends the phone's hotspot (ssid, password, auth; JSON) to the HUD as it is built. */
public class PacketHotspotInfoResponse extends Packet {
    public PacketHotspotInfoResponse(String json) {
        init(PacketCommand.COMMAND_EC_BTP_NOTIFY_AP_INFO);
        // The JSON is packed as given; the caller builds ssid, password and auth.
        packJSON(json);
        finalized();
    }
}
