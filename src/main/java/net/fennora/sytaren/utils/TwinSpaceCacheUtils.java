package net.fennora.sytaren.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Size, deletion and free-space helpers. The size constants are binary units, for example 30 *
 * 2^30 bytes for MAX_REMIND_SIZE.
 */
public class TwinSpaceCacheUtils {

    public static final String SP_REMIND_KEY = "twin_space_remind_size";
    public static final long MAX_REMIND_SIZE = 30L * 1024 * 1024 * 1024; // 30GB
    public static final long STORAGE_UNIT_G = 1024 * 1024 * 1024L;
    public static final int STORAGE_UNIT_M = 1024 * 1024;
    public static final long MIN_STORAGE_SIZE = 500 * 1024 * 1024L; // 500M

    public static long getFolderSize(File folder) {
        return getFolderSize(folder, false);
    }

    public static long getFolderSize(File folder, boolean filterLibs) {
        long folderSize = 0;
        if (folder == null || !folder.exists()) return 0;
        File[] files = folder.listFiles();
        if (null == files) {
            return 0;
        }
        for (File file : files) {
            if (file != null) {
                boolean isSymbolicLink = false;
                try {
                    // Resolving only the parent keeps the entry's own name, so a difference
                    // between canonical and absolute forms means the entry itself is a link.
                    File fileFinal = file.getParentFile() == null ? file : new File(file.getParentFile().getCanonicalFile(), file.getName());
                    File fileCanonical = fileFinal.getCanonicalFile();
                    File fileAbsolute = fileFinal.getAbsoluteFile();
                    if (!fileCanonical.equals(fileAbsolute)) {
                        isSymbolicLink = true;
                        L.d("TwinSpaceCacheUtils", "isSymbolicLink: " + fileAbsolute + ", " + fileCanonical);
                    }
                } catch (IOException e) {
                    // If resolution fails, the entry is counted as a normal file.
                    isSymbolicLink = false;
                    L.e("TwinSpaceCacheUtils", e);
                }
                if (isSymbolicLink) {
                    L.d("TwinSpaceCacheUtils", "skip calculate soft link " + (file.isDirectory() ? "folder" : file.isFile() ? "file" : "other type"));
                    continue;
                }
            }
            if (file.isDirectory()) {
                // The lib filter only applies at the top level; recursion passes false.
                if (filterLibs && TextUtils.equals("lib", file.getName())) {
                    L.d("TwinSpaceCacheUtils", "skip calculate: " + file); // 忽略库文件夹
                    continue;
                }
                folderSize += getFolderSize(file, false);
            } else if (file.isFile()) {
                folderSize += file.length();
            }
        }
        return folderSize;
    }

    /**
     * When isTopActive is false, the folder itself and its direct "lib" child are kept; everything
     * deeper is deleted. Symbolic links are not checked, so a linked directory is followed.
     */
    public static void deleteFolder(File folder, boolean isTopActive) {
        if (folder == null) return;
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                if (isTopActive || !TextUtils.equals("lib", file.getName())) {
                    deleteFolder(file, true);
                } else {
                    L.d("TwinSpaceCacheUtils", "skip delete: " + file); // 忽略库文件夹
                }
            } else {
                if (!file.delete()) {
                    L.e("TwinSpaceCacheUtils", "delete failed: " + file);
                }
            }
        }
        if (isTopActive) {
            L.d("TwinSpaceCacheUtils", folder + ", delete: " + folder.delete());
        } else {
            L.d("TwinSpaceCacheUtils", folder + ", not delete");
        }
    }

    public static long getAvailableStorageSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Reports bytes available to the app on primary external storage, not total free space.
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }
}
