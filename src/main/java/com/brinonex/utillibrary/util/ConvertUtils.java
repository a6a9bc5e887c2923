package com.brinonex.utillibrary.util;

import java.io.InputStream;

/**
 * Hex and byte conversions (UtilCode does the work).
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** "1A" gives 26. */
    public static int hexString2Int(String hexString) {
        return com.blankj.utilcode.util.ConvertUtils.hexString2Int(hexString);
    }

    /** Upper-case hex without separators. */
    public static String bytes2HexString(byte[] bytes) {
        // Two characters per byte, e.g. {0x1A, 0xFF} gives "1AFF".
        return com.blankj.utilcode.util.ConvertUtils.bytes2HexString(bytes);
    }

    /** Reads the whole stream and closes it; null for a null stream. */
    public static byte[] inputStream2Bytes(InputStream is) {
        return com.blankj.utilcode.util.ConvertUtils.inputStream2Bytes(is);
    }
}
