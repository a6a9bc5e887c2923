package com.brinonex.utillibrary.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Files (UtilCode does the work) and the app's cache folders. The cache folders are in the external cache dir when there
 * is one, else in the internal cache dir; they are made when asked for.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileByPath(filePath);
    }

    public static boolean isFileExists(String filePath) {
        return com.blankj.utilcode.util.FileUtils.isFileExists(filePath);
    }

    /**
     * Deletes a file, or a folder with all it holds; true when nothing is left.
     */
    public static boolean delete(String filePath) {
        return com.blankj.utilcode.util.FileUtils.delete(filePath);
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
        // Without a '/', the whole string is the name.
        return sep == -1 ? path : path.substring(sep + 1);
    }

    public static String getFileNameNoExtension(String filePath) {
        // The name is taken first, so a URL's query and its folders never reach the extension
        // split.
        return com.blankj.utilcode.util.FileUtils.getFileNameNoExtension(getFileName(filePath));
    }

    /**
     * The extension without the dot, "" when there is none.
     */
    public static String getFileExtension(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileExtension(getFileName(filePath));
    }

    /**
     * Length in bytes, -1 when the file does not exist.
     */
    public static long getFileLength(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileLength(filePath);
    }

    public static long getFileLength(File file) {
        // A folder or a missing file gives -1, like the path variant.
        if (file == null || !file.isFile()) return -1;
        return file.length();
    }

    /**
     * Length in bytes of a file or of all files in a folder; 0 when nothing is there.
     */
    public static long getLength(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getLength(filePath);
    }

    /**
     * The size for showing, e.g. "512B", "1.50KB", "2.00MB".
     */
    public static String getSize(File file) {
        // A negative length (no file) shows as "0B".
        long len = Math.max(com.blankj.utilcode.util.FileUtils.getLength(file), 0);
        if (len < 1024) return len + "B";
        // E.g. 1536 bytes gives "1.50KB"; the default locale may write "1,50KB".
        if (len < 1024L * 1024) return String.format(Locale.getDefault(), "%.2fKB", len / 1024.0);
        if (len < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), "%.2fMB", len / (1024.0 * 1024));
        return String.format(Locale.getDefault(), "%.2fGB", len / (1024.0 * 1024 * 1024));
    }

    /**
     * The files and folders directly in a folder, in name order; empty when it is not a folder.
     */
    public static List<File> listFilesInDir(String dirPath) {
        // String.compareTo is case-sensitive, so "B.txt" comes before "a.txt".
        return com.blankj.utilcode.util.FileUtils.listFilesInDir(dirPath, (a, b) -> a.getName().compareTo(b.getName()));
    }

    public static InputStream getFileStream(String filePath) {
        try {
            // The caller closes the stream. A missing or unreadable file gives null, as does a
            // null path.
            return new FileInputStream(filePath);
        } catch (FileNotFoundException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Copies a file (its folder is made when missing); true on success.
     */
    public static boolean copy(String srcPath, String destPath) {
        return com.blankj.utilcode.util.FileUtils.copy(srcPath, destPath);
    }

    /**
     * The external cache dir, or the internal one when there is no external storage.
     */
    public static String getDiskCacheDir(Context context) {
        // The external cache is used only when storage is mounted; getExternalCacheDir can still
        // give null, so the internal dir is the fallback.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        if (dir == null) dir = context.getCacheDir();
        return dir.getAbsolutePath();
    }

    /**
     * Where downloaded H5 descriptions are kept.
     */
    public static String getWebCacheDir(Context context) {
        // The folder is made on each call when it is missing.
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
        // The name is the current time in ms, e.g. "<millis>.mp4".
        return getMediaCacheDir(context) + File.separator + System.currentTimeMillis() + suffix;
    }

    /**
     * Where the compressed copy of a video goes: its name plus the time, as mp4.
     */
    public static String getVideoCachePath(Context context, String orgVideoPath) {
        // E.g. "/x/clip.mov" gives "clip_<millis>.mp4".
        return getMediaCacheDir(context) + File.separator + getFileNameNoExtension(orgVideoPath)
                + "_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Where a sound downloaded from url is kept, under its own name.
     */
    public static String getSoundCachePath(Context context, String url) {
        // The file name comes from the url with its query dropped, so the same url always maps to
        // the same file.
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
        // mkdirs also makes missing parent folders.
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, fileName);
    }

    private static String makeDir(String path) {
        // Makes the folder when missing and returns the same path, so callers can build on it
        // directly.
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(path);
        return path;
    }
}
