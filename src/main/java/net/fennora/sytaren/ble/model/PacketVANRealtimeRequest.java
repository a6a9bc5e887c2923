/*
 * Decodes the payload of a realtime packet into a map from item id to value. getInfo walks the
 * bytes from offset 3 up to, but not including, the last byte. At each step it reads one id byte,
 * then a value whose width the id selects, using the byte, word and integer readers inherited from
 * Packet.
 */
package net.fennora.sytaren.ble.model;

import java.util.HashMap;

public class PacketVANRealtimeRequest extends Packet {
    public HashMap<Byte, Integer> getInfo() {
        HashMap<Byte, Integer> info = new HashMap<>();

        int i = 3;
        // If an id appears twice, the later value replaces the earlier one in the map.
        while (i < getLength() - 1) {
            byte index = (byte) getByte(i++);
            // the item id decides how many bytes its value takes; unknown ids carry no value
            switch (index) {
                case 0x01:
                case 0x02:
                case 0x03:
                case 0x04:
                case 0x0C:
                case 0x0D:
                case 0x0F:
                case 0x10:
                case 0x11:
                case 0x1C:
                case 0x1E:
                case 0x20:
                    info.put(index, getWord(i));
                    i += 2;
                    break;
                case 0x05:
                case 0x0A:
                case 0x0B:
                case 0x0E:
                    // For example, id 0x05 at offset 3 reads four bytes starting at offset 4 and
                    // moves i to 8.
                    info.put(index, getInteger(i));
                    i += 4;
                    break;
                case 0x06:
                case 0x07:
                case 0x08:
                case 0x09:
                case 0x12:
                case 0x13:
                case 0x14:
                case 0x15:
                case 0x16:
                case 0x17:
                case 0x18:
                case 0x19:
                case 0x1F:
                    info.put(index, getByte(i++));
                    break;

                default:
                    break;
            }
        }

        return info;
    }
}
