package com.helper.utils;

import java.io.File;

/**
 * App folders (UtilCode does the work).
 */
public final class PathUtils {

    public static final String SEP = File.separator;

    private PathUtils() {
    }

    /**
     * The app's external cache dir, "" when external storage is not there.
     */
    public static String getExternalAppCachePath() {
        // Check for an empty result before appending SEP and a name. Otherwise the path starts at
        // the root.
        return com.blankj.utilcode.util.PathUtils.getExternalAppCachePath();
    }
}
