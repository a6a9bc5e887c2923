package net.fennora.sytaren.utils;

import java.security.SecureRandom;

/**
 * Names and passphrases for the Wi-Fi Direct group the phone creates for the head unit.
 */
public class WifiApUtils {
    /**
     * 62 characters, so 8 of them give 62^8, about 2.2 x 10^14 passphrases.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A P2P group name: Android requires the "DIRECT-xy" prefix, with two random characters.
     */
    public static String generateNetworkName() {
        // e.g. "DIRECT-a7-FennoRa", 17 characters, within the 32 an SSID allows.
        return "DIRECT-" + random(2) + "-FennoRa";
    }

    /**
     * A WPA2 passphrase of 8 random letters and digits.
     */
    public static String generatePassphrase() {
        return random(8);
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
