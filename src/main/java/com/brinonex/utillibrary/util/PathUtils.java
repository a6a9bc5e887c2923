package com.brinonex.utillibrary.util;

/**
 * App folders.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The app's external cache dir, or "" when external storage is not there.
     */
    public static String getExternalAppCachePath() {
        // Gives "" rather than null, so callers check for empty.
        if (!SDCardUtils.isSDCardEnableByEnvironment()) return "";
        java.io.File dir = Utils.getApp().getExternalCacheDir();
        // getExternalCacheDir can give null even with storage mounted.
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
