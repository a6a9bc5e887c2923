package net.fennora.sytaren.hud.protocol.utils;

/**
 * The licence channel of a HUD that answers the outer handshake: its key starts with the channel
 * number (decimal digits), followed by the key proper. A key without leading digits gives "0",
 * which no licence knows, so the check refuses it.
 */
public class ChannelUtils {

    public static String getChannel(String key) {
        if (key == null) {
            return "0";
        }
        // White space around the key is ignored. "  0042ab" gives "42", because parsing drops the
        // leading zeros.
        String trimmed = key.trim();
        int end = 0;
        while (end < trimmed.length() && Character.isDigit(trimmed.charAt(end))) {
            end++;
        }
        // At most 18 digits are parsed, which always fits a long (its limit has 19 digits). A
        // longer run of digits is cut, not overflowed.
        return end == 0 ? "0" : String.valueOf(Long.parseLong(trimmed.substring(0, Math.min(end, 18))));
    }
}
