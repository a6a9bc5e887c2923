/*
 * Formats byte counts as megabytes and ratios as whole percentages.
 */
package net.fennora.sytaren.system.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class GlobTool {
    //保留两位小数
    public static String saveTwoDigitsAfterDecimalPoint(long input) {
        double d = input / 1024.0 / 1024.0;
        // Truncates rather than rounds: 1,610,612 bytes is 1.5359… MB, which gives 153 and then
        // "1.53MB".
        int i = (int) (d * 100);
        d = i / 100.0;
        return d + "MB";
    }

    //保留整数
    public static String saveInteger(int count, long total) {
        NumberFormat nf1 = new DecimalFormat("#");
        return nf1.format(((float)count / total) * 100) + "%";
    }

}
