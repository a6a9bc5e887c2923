package com.brinonex.utillibrary.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for values sent to the server.
 */
public final class SecurityUtil {

    private SecurityUtil() {
    }

    /**
     * The MD5 of the UTF-8 text as 32 lower-case hex digits; "" for null.
     */
    public static String md5(String text) {
        // Null gives "" rather than a digest, so a null never reaches the server as a hash of
        // "null".
        if (text == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and printed as exactly two digits. For example, "abc"
            // gives 900150983cd24fb0d6963f7d28e17f72.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xFF));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
