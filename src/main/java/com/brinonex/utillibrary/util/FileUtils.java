package com.brinonex.utillibrary.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Files and the app's cache folders. The cache folders are in the external cache dir when there
 * is one, else in the internal cache dir; they are made when asked for.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /**
     * Deletes a file, or a folder with all it holds; true when nothing is left.
     */
    public static boolean delete(String filePath) {
        return delete(getFileByPath(filePath));
    }

    private static boolean delete(File file) {
        if (file == null) return false;
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!delete(child)) return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * The name after the last '/', also for URLs (a query part is dropped).
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        String path = filePath;
        int query = path.indexOf('?');
        if (query >= 0 && path.contains("://")) path = path.substring(0, query);
        int sep = path.lastIndexOf('/');
        return sep == -1 ? path : path.substring(sep + 1);
    }

    public static String getFileNameNoExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * The extension without the dot, "" when there is none.
     */
    public static String getFileExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /**
     * Length in bytes, -1 when the file does not exist.
     */
    public static long getFileLength(String filePath) {
        return getFileLength(getFileByPath(filePath));
    }

    public static long getFileLength(File file) {
        if (file == null || !file.isFile()) return -1;
        return file.length();
    }

    /**
     * Length in bytes of a file or of all files in a folder; 0 when nothing is there.
     */
    public static long getLength(String filePath) {
        return getLength(getFileByPath(filePath));
    }

    private static long getLength(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long len = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) len += getLength(child);
        }
        return len;
    }

    /**
     * The size for showing, e.g. "512B", "1.50KB", "2.00MB".
     */
    public static String getSize(File file) {
        long len = getLength(file);
        if (len < 1024) return len + "B";
        if (len < 1024L * 1024) return String.format(Locale.getDefault(), "%.2fKB", len / 1024.0);
        if (len < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), "%.2fMB", len / (1024.0 * 1024));
        return String.format(Locale.getDefault(), "%.2fGB", len / (1024.0 * 1024 * 1024));
    }

    /**
     * The files and folders directly in a folder, in name order; null when it is not a folder.
     */
    public static List<File> listFilesInDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        if (dir == null || !dir.isDirectory()) return null;
        File[] files = dir.listFiles();
        if (files == null) return new ArrayList<>();
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return new ArrayList<>(Arrays.asList(files));
    }

    public static InputStream getFileStream(String filePath) {
        try {
            return new FileInputStream(filePath);
        } catch (FileNotFoundException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Copies a file (its folder is made when missing); true on success.
     */
    public static boolean copy(String srcPath, String destPath) {
        File src = getFileByPath(srcPath);
        File dest = getFileByPath(destPath);
        if (src == null || dest == null || !src.isFile()) return false;
        if (src.equals(dest)) return true;
        try (InputStream in = new FileInputStream(src)) {
            return FileIOUtils.writeFileFromIS(dest.getAbsolutePath(), in);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * The external cache dir, or the internal one when there is no external storage.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        if (dir == null) dir = context.getCacheDir();
        return dir.getAbsolutePath();
    }

    /**
     * Where downloaded H5 descriptions are kept.
     */
    public static String getWebCacheDir(Context context) {
        return makeDir(getDiskCacheDir(context) + File.separator + "web");
    }

    /**
     * Where media made or downloaded by the app (compressed video, recordings, sounds) are kept.
     */
    public static String getMediaCacheDir(Context context) {
        return makeDir(getDiskCacheDir(context) + File.separator + "media");
    }

    /**
     * A new file path in the media cache with the given suffix (e.g. ".mp4").
     */
    public static String getMediaCachePath(Context context, String suffix) {
        return getMediaCacheDir(context) + File.separator + System.currentTimeMillis() + suffix;
    }

    /**
     * Where the compressed copy of a video goes: its name plus the time, as mp4.
     */
    public static String getVideoCachePath(Context context, String orgVideoPath) {
        return getMediaCacheDir(context) + File.separator + getFileNameNoExtension(orgVideoPath)
                + "_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Where a sound downloaded from url is kept, under its own name.
     */
    public static String getSoundCachePath(Context context, String url) {
        return makeDir(getMediaCacheDir(context) + File.separator + "sound") + File.separator + getFileName(url);
    }

    /**
     * A new picture file in the public Pictures folder, where the gallery finds it.
     */
    public static File getPublicPictureFile() {
        return getPublicPictureFile("IMG_" + System.currentTimeMillis() + ".jpg", null);
    }

    /**
     * A file of that name in a folder of the public Pictures folder (the folder itself when
     * dirName is empty).
     */
    public static File getPublicPictureFile(String fileName, String dirName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!TextUtils.isEmpty(dirName)) dir = new File(dir, dirName);
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, fileName);
    }

    private static String makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
        return path;
    }
}
