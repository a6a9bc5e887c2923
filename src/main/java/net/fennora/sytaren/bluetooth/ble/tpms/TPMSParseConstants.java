package net.fennora.sytaren.bluetooth.ble.tpms;

/**
 * Fixed TPMS frames: 0xFC, length (body + checksum), body, XOR checksum of all bytes before it.
 * The box answers each with the same command id (see TPMSParser.parse): 0xD5 tyre ids,
 * 0xC5 settings, 0xB5/0xA5 voice alarm on/off.
 */
interface TPMSParseConstants {
    /**
     * The length 0x02 counts the one body byte plus the checksum. For example 0xFC ^ 0x02 ^ 0xD5 =
     * 0x2B, so the frame is FC 02 D5 2B.
     */
    byte[] INSTRUCT_QUERY_ID = {(byte) 0xFC, 0x02, (byte) 0xD5, (byte) (0xFC ^ 0x02 ^ 0xD5)};
    byte[] INSTRUCT_QUERY_SETTING = {(byte) 0xFC, 0x02, (byte) 0xC5, (byte) (0xFC ^ 0x02 ^ 0xC5)};
    byte[] INSTRUCT_VOICE_ALARM_OPEN = {(byte) 0xFC, 0x02, (byte) 0xB5, (byte) (0xFC ^ 0x02 ^ 0xB5)};
    byte[] INSTRUCT_VOICE_ALARM_CLOSE = {(byte) 0xFC, 0x02, (byte) 0xA5, (byte) (0xFC ^ 0x02 ^ 0xA5)};
}
