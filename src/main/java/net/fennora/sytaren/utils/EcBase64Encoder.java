package net.fennora.sytaren.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for the SDK's config assets and request bodies (UTF-8 text, no line wraps).
 */
public class EcBase64Encoder {

    private EcBase64Encoder() {
    }

    public static String encode(String text) {
        if (text == null) {
            // Null encodes to an empty string, while decode turns empty text into null.
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The decoded text, or null when there is none or it is not Base64.
     */
    public static String decode(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // Malformed input throws IllegalArgumentException, which is caught below to give null.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
