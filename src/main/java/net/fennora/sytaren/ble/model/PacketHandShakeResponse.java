package net.fennora.sytaren.ble.model;

/** The phone's handshake answer to the HUD (client info, JSON); sent as it is built. */
public class PacketHandShakeResponse extends Packet {
    public PacketHandShakeResponse(String json) {
        init(PacketCommand.COMMAND_EC_BTP_CLIENT_INFO);
        // The payload goes between init and finalized, the order every packet here keeps.
        packJSON(json);
        finalized();
    }
}
