package org.videolan.vlc.util;

import java.util.Locale;

/** Text helpers. */
public final class Strings {

    private Strings() {
    }

    /** A byte count in the largest fitting unit with one decimal, e.g. 1536 gives "1.5 KB"; below 1 KB "N B". */
    public static String readableFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Dividing once here makes KB the first unit: 1536 / 1024.0 = 1.5 gives "1.5 KB".
        double value = size / 1024.0;
        int unit = 0;
        // Stops at TB so units[unit] stays in range; 2^50 bytes gives "1024.0 TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot in every device locale.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
