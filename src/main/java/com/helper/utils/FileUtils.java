package com.helper.utils;

import java.io.File;

/**
 * File helpers (UtilCode does the work).
 */
public final class FileUtils {

    /**
     * The private constructor keeps this a holder of static wrappers.
     */
    private FileUtils() {
    }

    public static boolean isFileExists(File file) {
        return com.blankj.utilcode.util.FileUtils.isFileExists(file);
    }

    /** Makes the folder when missing; true when it is there afterwards. */
    public static boolean createOrExistsDir(String dirPath) {
        // Reports whether the folder exists after the call, so true does not mean it was just
        // made.
        return com.blankj.utilcode.util.FileUtils.createOrExistsDir(dirPath);
    }

    public static boolean createOrExistsDir(File dir) {
        return com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir);
    }

    /** Deletes everything in the folder, keeping the folder. */
    public static boolean deleteAllInDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.deleteAllInDir(dirPath);
    }
}
