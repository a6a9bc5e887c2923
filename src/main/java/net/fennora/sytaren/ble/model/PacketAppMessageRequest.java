package net.fennora.sytaren.ble.model;

/** The HUD asks for app message counts: one app code a byte after the header. */
public class PacketAppMessageRequest extends Packet {
    public int[] getAppCodes() {
        // header: magic, command, length; the last two bytes are the checksum and the foot
        int count = Math.max(0, getLength() - 1 - 3);
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = getByte(3 + i);
        }
        return codes;
    }
}
