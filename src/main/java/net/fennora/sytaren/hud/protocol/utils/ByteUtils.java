package net.fennora.sytaren.hud.protocol.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers of the HUD protocol: numbers are little-endian, texts UTF-8 cut to a byte limit.
 */
public class ByteUtils {

    /** The 4 little-endian bytes of value. */
    public static byte[] int2Bytes(int value) {
        // Lowest byte first; each cast keeps the low 8 bits. 0x12345678 gives 78 56 34 12, and -1
        // gives FF FF FF FF.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** The little-endian int in the first 4 bytes (missing bytes count as 0). */
    public static int getInt(byte[] bytes) {
        int value = 0;
        // An empty array gives 0, and bytes past index 3 are ignored.
        for (int i = 0; i < 4 && i < bytes.length; i++) {
            // The 0xFF mask stops a negative byte from sign-extending over the higher bytes.
            // {0x01, 0x02} gives 513, and {(byte) 0xFF} gives 255, not -1.
            value |= (bytes[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * The UTF-8 bytes of text, at most maxLength of them, never cutting a character in two; null
     * gives no bytes.
     */
    public static byte[] string2Bytes(String text, int maxLength) {
        if (text == null) {
            return new byte[0];
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= maxLength) {
            return bytes;
        }
        int end = maxLength;
        // Here end < bytes.length, so bytes[end] is the first byte dropped. While it is a
        // continuation byte (10xxxxxx), step back to its character's lead byte. For "aé" = 61 C3
        // A9 with maxLength 2, end falls to 1, so "a" is kept.
        while (end > 0 && (bytes[end] & 0xC0) == 0x80) {
            end--;
        }
        byte[] cut = new byte[end];
        System.arraycopy(bytes, 0, cut, 0, end);
        return cut;
    }

    public static String toHexString(byte b) {
        // Masked so a negative byte prints as two digits: -1 gives "FF" and 10 gives "0A".
        return String.format("%02X", b & 0xFF);
    }

    public static String toHexString(int value) {
        // There is no zero padding: 10 gives "A", and -1 gives "FFFFFFFF".
        return Integer.toHexString(value).toUpperCase();
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHexString(bytes);
    }

    /**
     * Two digits per byte with no separator: {1, -1} gives "01FF". Null gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(toHexString(b));
        }
        return sb.toString();
    }

    /**
     * Values are printed as signed decimals: {1, -1} joined by "," gives "1,-1". Null or empty
     * data gives "".
     */
    public static String join(CharSequence delimiter, byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            sb.append(data[i]);
        }
        return sb.toString();
    }
}
