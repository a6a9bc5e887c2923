package net.fennora.sytaren.ble.model;

/** Tells the HUD the network connection is built; sent as it is built. */
public class PacketBuildNetCompleteResponse extends Packet {
    public PacketBuildNetCompleteResponse() {
        // No payload: finalized() closes the packet right after the command.
        init(PacketCommand.COMMAND_EC_BTP_NOTIFY_BUILD_NET_FINISH);
        finalized();
    }
}
