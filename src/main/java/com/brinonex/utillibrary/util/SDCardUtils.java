package com.brinonex.utillibrary.util;

import android.os.Environment;

/**
 * External storage.
 */
public final class SDCardUtils {

    private SDCardUtils() {
    }

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean isSDCardEnableByEnvironment() {
        // Only MEDIA_MOUNTED passes, so storage mounted read-only counts as not enabled.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
