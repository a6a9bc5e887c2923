package net.fennora.sytaren.hud.protocol.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of the HUD server's headers and bodies (UTF-8, no line breaks); null gives "".
 */
public class Base64Encoder {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
