/*
 * Converts between byte arrays and text: two-digit uppercase hex, hex strings back to bytes, and
 * comma-joined decimal or hex listings.
 */
package net.fennora.sytaren.bluetooth.utils;

public class TPMSUtil {

    public static String bytesToHexString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, giving "FF" instead of a
            // negative value; single digits are left-padded, so 10 becomes "0A".
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }

    public static String byteToHexString(byte b) {
        int v = b & 0xFF;
        String hv = Integer.toHexString(v);
        if (hv.length() < 2) {
            hv = "0" + hv;
        }
        return hv.toUpperCase();
    }


    /**
     * Reads characters in pairs, so an odd trailing character is ignored; "1A" gives (1 << 4) | 10
     * = 26.
     */
    public static byte[] hexStringToBytes(String hexString) {
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) ((toByte(hexChars[pos]) << 4) | toByte(hexChars[pos + 1]));
        }

        return d;
    }

    /**
     * Only the uppercase digits 0-9 and A-F map to 0-15; any other character yields -1 from
     * indexOf.
     */
    private static int toByte(char c) {
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    /**
     * Each value is prefixed with a comma and the first comma is cut off, so {1, -2} gives "1,-2"
     * and an empty array gives "".
     */
    public static String getBytesString(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(",").append(b);
        }
        return s.length() == 0 ? "" : s.substring(1, s.length());
    }

    public static String getBytesHexString(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(",").append(byteToHexString(b));
        }
        return s.length() == 0 ? "" : s.substring(1, s.length());
    }


}
