package net.fennora.sytaren.ble.model;

/** Asks the HUD to build the network connection with the phone; sent as it is built. */
public class PacketBuildNetResponse extends Packet {
    public PacketBuildNetResponse() {
        // No payload: finalized() closes the packet right after the command.
        init(PacketCommand.COMMAND_EC_BTP_REQUEST_BUILD_NET);
        finalized();
    }
}
