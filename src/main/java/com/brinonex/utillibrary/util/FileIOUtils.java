package com.brinonex.utillibrary.util;

import java.io.InputStream;

/**
 * Reads and writes whole files (UtilCode does the work).
 */
public final class FileIOUtils {

    private FileIOUtils() {
    }

    /**
     * The file as UTF-8 text, null when it cannot be read.
     */
    public static String readFile2String(String filePath) {
        // Callers get null, not an exception, and must check for it.
        return com.blankj.utilcode.util.FileIOUtils.readFile2String(filePath);
    }

    /**
     * Writes the bytes over the file (its folder is made when missing); true on success.
     */
    public static boolean writeFileFromBytesByStream(String filePath, byte[] bytes) {
        return com.blankj.utilcode.util.FileIOUtils.writeFileFromBytesByStream(filePath, bytes);
    }

    /**
     * Writes the stream over the file and closes the stream; true on success.
     */
    public static boolean writeFileFromIS(String filePath, InputStream is) {
        // The stream is used up; the caller cannot read it again.
        return com.blankj.utilcode.util.FileIOUtils.writeFileFromIS(filePath, is);
    }
}
