package com.brinonex.utillibrary.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number strings and hex strings (UtilCode converts the hex).
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A number with thousands separators, its decimals kept, e.g. "1234567.5" gives "1,234,567.5";
     * text that is no number comes back as it is.
     */
    public static String addComma(String number) {
        // Null gives "". Text such as "1e3", "+5" or ".5" fails isNumber and is returned
        // unchanged.
        if (!isNumber(number)) return number == null ? "" : number;
        BigDecimal value = new BigDecimal(number.trim());
        // The pattern gets as many decimal places as the input had, so trailing zeros stay:
        // "1000.50" gives "1,000.50". No digits are rounded away.
        int scale = Math.max(value.scale(), 0);
        StringBuilder pattern = new StringBuilder("#,##0");
        if (scale > 0) {
            pattern.append('.');
            for (int i = 0; i < scale; i++) pattern.append('0');
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    /**
     * True for a decimal number such as "12", "-3" or "4.50".
     */
    public static boolean isNumber(String text) {
        if (TextUtils.isEmpty(text)) return false;
        // The text is trimmed first. There is no leading '+', no exponent, and digits are needed
        // on both sides of the point.
        return text.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * value rounded half-up to scale decimals; when removeZero is true trailing zeros go, e.g.
     * 12.300 gives "12.3".
     */
    public static String getDecimalFormatValue(float value, int scale, boolean removeZero) {
        // Float.toString gives the shortest decimal, so 2.345f rounds to 2.35 at scale 2 instead
        // of following its binary expansion.
        BigDecimal decimal = new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP);
        if (removeZero) {
            decimal = decimal.stripTrailingZeros();
            // stripTrailingZeros turns 100.00 into 1E+2 (scale -2). Resetting the scale to 0 keeps
            // the output "100".
            if (decimal.scale() < 0) decimal = decimal.setScale(0, RoundingMode.UNNECESSARY);
        }
        return decimal.toPlainString();
    }

    /**
     * The UTF-8 text of a hex string, e.g. "414243" gives "ABC".
     */
    public static String hexStr2Str(String hex) {
        // Spaces are removed below, so "41 42 43", as byte2HexStr writes it, works too.
        if (TextUtils.isEmpty(hex)) return "";
        return com.blankj.utilcode.util.ConvertUtils.bytes2String(
                com.blankj.utilcode.util.ConvertUtils.hexString2Bytes(hex.replace(" ", "")), "UTF-8");
    }

    /**
     * The first len bytes as upper-case hex pairs divided by spaces, e.g. "0A 1B FF".
     */
    public static String byte2HexStr(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder();
        // len larger than the array is capped to its length. A zero or negative len gives "".
        int n = Math.min(len, bytes.length);
        for (int i = 0; i < n; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
