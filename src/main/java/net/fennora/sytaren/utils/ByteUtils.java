/*
 * Little-endian byte conversions for integers and timestamps, plus hex formatting of byte arrays.
 */
package net.fennora.sytaren.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtils {
    /**
     * Writes value into the first four bytes of the caller's buffer, least significant byte first,
     * and returns that same array; 0x12345678 gives 78 56 34 12.
     */
    public static byte[] getIntBytes(byte[] buffer, int value) {
        buffer[0] = (byte) (value & 0xFF);
        buffer[1] = (byte) ((value & 0xFF00) >> 8);
        buffer[2] = (byte) ((value & 0xFF0000) >> 16);
        buffer[3] = (byte) ((value & 0xFF000000) >> 24);
        return buffer;
    }

    /**
     * Writes only the low 16 bits, so higher bits are dropped.
     */
    public static byte[] getIntBytes_2(byte[] buffer, int value) {
        buffer[0] = (byte) (value & 0xFF);
        buffer[1] = (byte) ((value & 0xFF00) >> 8);
        return buffer;
    }

    /**
     * Reverses getIntBytes, masking each byte so sign extension does not leak into the result.
     */
    public static int getInt(byte[] buffer) {
        return buffer[0] & 0xFF | buffer[1] << 8 & 0xFF00 | buffer[2] << 16 & 0xFF0000 | buffer[3] << 24 & 0xFF000000;
    }

    /**
     * Converts milliseconds to seconds as a double, so 1500 gives 1.5, and returns its 8
     * little-endian bytes.
     */
    public static byte[] getDoubleBytes(long time) {
        double num = time / 1000.0;

        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putDouble(num);

        return bb.array();
    }

    public static String join(CharSequence delimiter, byte[] data) {
        int len = data.length;
        if (len == 0) return "";
        StringBuilder sb = new StringBuilder();
        sb.append(byte2HexString(data[0]));
        for (int i = 1; i < len; i++) {
            sb.append(delimiter);
            sb.append(byte2HexString(data[i]));
        }
        return sb.toString();
    }

    /**
     * Lowercase and zero-padded to two digits: -1 gives "ff", and 10 gives "0a".
     */
    public static String byte2HexString(byte data) {
        String result = Integer.toHexString(data & 0xFF);
        if (result.length() < 2) {
            result = "0" + result;
        }
        return result;
    }
}
