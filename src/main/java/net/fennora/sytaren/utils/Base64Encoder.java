package net.fennora.sytaren.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes request bodies and headers for the module's servers as Base64 text.
 * <p>
 * decode() hands its argument back as it is: the module's hidden strings stay hidden and are
 * not decoded here.
 */
public class Base64Encoder {

    /**
     * Set by Environment before each server URL is read: true for the servers that take
     * encrypted bodies. The module carries no cipher key, so encode() writes plain Base64 for
     * both kinds of server.
     */
    public static volatile boolean aesEncode = true;

    private Base64Encoder() {
    }

    /**
     * Base64 (no line breaks) of the UTF-8 bytes of the text; null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        // NO_WRAP keeps the result on one line, so it fits in a header. For example, "hi" gives
        // "aGk=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Returns the text unchanged (see the class comment).
     */
    public static String decode(String text) {
        return text;
    }
}
