package net.fennora.sytaren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits (request signatures, cache keys, file checks).
 */
public class MD5Utils {
    private static final String TAG = "MD5Utils";

    private MD5Utils() {
    }

    /**
     * MD5 of the UTF-8 bytes of the text; a null text is digested as "".
     */
    public static String Md5(String text) {
        // Null and "" give the same digest.
        return Md5((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * MD5 of the bytes; null gives "".
     */
    public static String Md5(byte[] bytes) {
        // Null bytes give "", not the digest of empty input as Md5(String) does for null.
        if (bytes == null) {
            return "";
        }
        return toHex(newDigest().digest(bytes));
    }

    /**
     * MD5 of a file's content, or "" when the file is missing or cannot be read.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest digest = newDigest();
        // Read in 8 KiB chunks, so large files are digested without being loaded whole.
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            L.e(TAG, e, "getFileMD5 " + file);
            return "";
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two digits per byte, high nibble first, keeping leading zeros: 0x0a gives "0a" and
            // -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
