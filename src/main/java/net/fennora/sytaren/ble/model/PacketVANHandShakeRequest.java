package net.fennora.sytaren.ble.model;

/** The vehicle's VAN handshake: the modes it reports, one a byte after the header. */
public class PacketVANHandShakeRequest extends Packet {
    public byte[] getSupportMode() {
        // Same layout as the app message request: length 6 gives 2 modes at bytes 3 and 4.
        int count = Math.max(0, getLength() - 1 - 3);
        byte[] mode = new byte[count];
        for (int i = 0; i < count; i++) {
            mode[i] = (byte) getByte(3 + i);
        }
        return mode;
    }
}
