/*
 * Turns LRC-style lyric text into a map from whole seconds to the text of the line stamped with
 * that time.
 */
package net.fennora.sytaren.music.qq;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.utils.L;

public class QQMusicParser {
    private static final String TAG = "QQMusicParser";
    /**
     * Group 1 is the bracketed time tag and group 2 the text after it: for "[00:12.34]Hello" they
     * are "00:12.34" and "Hello".
     */
    private static final Pattern timeParser = Pattern.compile("\\[(.+)?](.+)?");

    /**
     * Drops everything from the last dot, then sums colon fields right to left with weights 1, 60,
     * 3600: "01:23.45" becomes "01:23", giving 23 + 1*60 = 83. A non-numeric field is logged and
     * counts as zero, but the weight still advances.
     */
    private static int getTimeSecondFromString(String timeString) {
        int second = 0;
        if (TextUtils.isEmpty(timeString)) {
            return second;
        }

        int index = timeString.lastIndexOf(".");
        if (index != -1) {
            timeString = timeString.substring(0, index);
        }

        String[] timeArray = timeString.split(":");
        int temp = 1;
        for (int i = timeArray.length - 1; i >= 0; --i) {
            try {
                second += Integer.parseInt(timeArray[i]) * temp;
            } catch (NumberFormatException e) {
                L.e(TAG, "e = " + e);
            }
            temp *= 60;
        }
        return second;
    }

    public static Map<Integer, String> parseLyric(String lineLyric) {
        Map<Integer, String> dataMap = new HashMap<>();
        if (TextUtils.isEmpty(lineLyric)) {
            L.e(TAG, "empty lyric word");
            return dataMap;
        }
        // Only CRLF separates lines, and lines that do not match are skipped. Keys are whole
        // seconds, so a later line stamped in the same second overwrites an earlier one.
        String[] lineLyricArray = lineLyric.split("\r\n");
        for (String lyric : lineLyricArray) {
            Matcher matcher = timeParser.matcher(lyric);
            if (matcher.matches()) {
                int groupCount = matcher.groupCount();
                if (groupCount > 0) {
                    String timeString = matcher.group(1);
                    if (timeString != null) {
                        int key = getTimeSecondFromString(timeString);
                        if (groupCount > 1) {
                            dataMap.put(key, matcher.group(2));
                        } else {
                            dataMap.put(key, "");
                            L.e(TAG, "empty lyric time = " + timeString);
                        }
                    }
                }
            }
        }
        return dataMap;
    }


}
