/*
 * Decodes a non-realtime vehicle packet into a map from item code to value. The body is a run of
 * entries. Each entry is a one-byte PacketConst VAN_ code followed by a value whose width depends
 * on the code: four bytes, one byte or two bytes.
 */
package net.fennora.sytaren.ble.model;

import java.util.HashMap;

public class PacketVANNonRealtimeRequest extends Packet {

    public HashMap<Byte, Integer> getInfo() {
        HashMap<Byte, Integer> vanInfoData = new HashMap<>();
        int len = getLength() - 1;
        // offset moves forward inside the loop, first past the code byte and then past the value
        // width. Each entry is consumed whole before the next code is read.
        for (int offset = 3; offset < len; ) {
            byte i = (byte) getByte(offset++);
            switch (i) {
                case PacketConst.VAN_WARNING:
                case PacketConst.VAN_TIRE_P:
                case PacketConst.VAN_TIRE_T:
                case PacketConst.VAN_MILEAGE:
                    vanInfoData.put(i, getInteger(offset));
                    offset += 4;
                    break;

                case PacketConst.VAN_OIL:
                case PacketConst.VAN_WATER_T:
                case PacketConst.VAN_GEAR:
                case PacketConst.VAN_OIL_T:
                case PacketConst.VAN_BMS_VOLTAGE:
                case PacketConst.VAN_BMS_CURRENT:
                case PacketConst.VAN_BMS_TEMPER:
                case PacketConst.VAN_BMS_REMAINS:
                case PacketConst.VAN_BMS2_VOLTAGE:
                case PacketConst.VAN_BMS2_CURRENT:
                case PacketConst.VAN_BMS2_TEMPER:
                case PacketConst.VAN_BMS2_REMAINS:
                case PacketConst.VAN_FAULT:
                    vanInfoData.put(i, (getByte(offset++)));
                    break;
                case PacketConst.VAN_SPEED:
                case PacketConst.VAN_RPM:
                case PacketConst.VAN_LIGHT:
                case PacketConst.VAN_STATUS:
                case PacketConst.VAN_ENDURANCE:
                case PacketConst.VAN_MILEAGE_SUB:
                case PacketConst.VAN_CONSUME_OIL:
                case PacketConst.VAN_CONSUME_ELEC:
                case PacketConst.VAN_BATTERY_V:
                case PacketConst.VAN_MAX_SPEED:
                case PacketConst.VAN_SURPLUS_MAINTAIN:
                case PacketConst.VAN_CHARGE_REMAINS:
                    vanInfoData.put(i, getWord(offset));
                    offset += 2;
                    break;
                // An unknown code consumes only its own byte, so the bytes after it are read as
                // the next code. A repeated code overwrites the earlier value in the map.
                default:
                    break;
            }
        }
        return vanInfoData;
    }
}
