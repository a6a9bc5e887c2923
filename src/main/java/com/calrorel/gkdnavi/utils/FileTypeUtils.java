package com.calrorel.gkdnavi.utils;

/**
 * Same rule as FileTypeUtil, for the camera file lists: 1 video, 2 picture, 0 other.
 */
public class FileTypeUtils {

    public static int getFileType(String path) {
        // Delegates, so both classes always agree on a path.
        return FileTypeUtil.getFileType(path);
    }
}
