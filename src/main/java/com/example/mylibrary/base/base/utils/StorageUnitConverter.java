package com.example.mylibrary.base.base.utils;

import java.util.Locale;

/**
 * Turns the SD card sizes the recorder reports in MB into display text.
 */
public final class StorageUnitConverter {

    private StorageUnitConverter() {
    }

    /** e.g. 512 -> "512MB", 30436 -> "29.72GB". */
    public static String mbToGbString(int mb) {
        if (mb < 1024) {
            return mb + "MB";
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
