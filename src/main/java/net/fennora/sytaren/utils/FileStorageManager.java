/*
 * Hands out named app-private folders and creates each one on first use. getDir places top-level
 * folders under getExternalFilesDir and falls back to the internal files folder. getChildDir nests
 * h264, record, tts, asr, mvw and zip inside the log folder. Both lookups remember results in one
 * static map keyed by folder name. Small helpers write bytes or a PNG bitmap to a file, and zipDir
 * walks a folder tree through zipFile into an archive in the zip folder, then hands the file to a
 * callback.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fennora.sytaren.common.base.MainApplication;

public class FileStorageManager {
    private static final String TAG = "StorageManager";
    /**
     * Filled from MainApplication on first need, so the application instance must exist before any
     * folder is requested.
     */
    private static Context mAppContext;
    /**
     * Keyed by the bare folder name, not the full path, so names must stay unique across top-level
     * and child folders or one would return the other's cached File.
     */
    private static final Map<String, File> mDirCache = new HashMap<>();

    private static final String TYPE_ADS = "ads";
    private static final String TYPE_TEMP = "temp";
    private static final String TYPE_TXZ_PROJECT = "project";
    private static final String TYPE_OTA = "ota";
    private static final String TYPE_RV = "rv";
    private static final String TYPE_GLIDE = "glide";
    private static final String TYPE_AMAP_DOWNLOAD = "amap_download";
    private static final String TYPE_DOWNLOAD = "download";
    private static final String TYPE_FOOT_MARK = "foot_mark";

    private static final String TYPE_LOG = "log";
    private static final String TYPE_H264 = "h264";
    private static final String TYPE_RECORD = "record";
    private static final String TYPE_TTS = "tts";
    private static final String TYPE_ASR = "asr";
    private static final String TYPE_VOICE35 = "voice35";
    private static final String TYPE_MVW = "mvw";
    private static final String TYPE_ZIP = "zip";
    private static final String TYPE_ROUTE_PATH = "route_path";
    private static final String TYPE_MAP_LICENSE = "map_license";
    private static final String TYPE_ALL_LICENSE = "all_license";
    private static final String TYPE_BAIDU_MAP_RESOURCE = "baidu_resource";


    private static Context getContext() {
        if (mAppContext == null) {
            mAppContext = MainApplication.getInstance();
        }
        return mAppContext;
    }

    private static File getDir(String dirName) {
        File dir = mDirCache.get(dirName);
        // A cached folder is reused only while it still exists on disk; if it was deleted, the
        // lookup runs again and recreates it.
        if (dir != null && dir.exists()) {
            return dir;
        }
        Context context = getContext();
        dir = context.getExternalFilesDir(dirName);
        // getExternalFilesDir returns null when shared storage is unavailable, and the folder is
        // then placed under getFilesDir instead.
        if (dir == null) {
            Log.e(TAG, String.format("getExternalFilesDir(%s) null externalStorageState:%s, context:%s",
                    dirName, Environment.getExternalStorageState(), context));
            dir = new File(context.getFilesDir(), dirName);
        }
        // The mkdir result only gates the log line, so the path is cached and returned even if the
        // folder could not be created.
        if (!dir.exists() && dir.mkdir()) {
            Log.v(TAG, "getDir() mkdir " + dir.getAbsolutePath());
        }
        mDirCache.put(dirName, dir);
        Log.v(TAG, String.format("getDir() dir:%s cached", dir.getAbsolutePath()));
        return dir;
    }

    /**
     * The caller resolves parentDir first (always getLogDir here), so the log folder exists before
     * the single-level mkdir of the child runs.
     */
    private static File getChildDir(File parentDir, String dirName) {
        File dir = mDirCache.get(dirName);
        if (dir != null && dir.exists()) {
            return dir;
        }
        dir = new File(parentDir, dirName);
        if (!dir.exists() && dir.mkdir()) {
            Log.v(TAG, "getChildDir() mkdir " + dir.getAbsolutePath());
        }
        mDirCache.put(dirName, dir);
        Log.d(TAG, String.format("getChildDir() dir:%s cached", dir.getAbsolutePath()));
        return dir;
    }

    /**
     * Returns the shared external storage root rather than an app folder and bypasses the cache.
     */
    public static File getSdcardDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getVoice35Dir() {
        return getDir(TYPE_VOICE35);
    }

    public static File getTxzProject() {
        return getDir(TYPE_TXZ_PROJECT);
    }

    public static File getOtaDir() {
        return getDir(TYPE_OTA);
    }

    public static File getRvDir() {
        return getDir(TYPE_RV);
    }

    public static File getGlideDir() {
        return getDir(TYPE_GLIDE);
    }

    public static File getAMapDownloadDir() {
        return getDir(TYPE_AMAP_DOWNLOAD);
    }

    public static File getDownloadDir() {
        return getDir(TYPE_DOWNLOAD);
    }

    public static File getFootMarkDir() {
        return getDir(TYPE_FOOT_MARK);
    }

    public static File getAdsDir() {
        return getDir(TYPE_ADS);
    }

    public static File getTempDir() {
        return getDir(TYPE_TEMP);
    }

    public static File getLogDir() {
        return getDir(TYPE_LOG);
    }

    public static File getH264Dir() {
        // Resolves to the h264 folder inside the log folder, for example <external
        // files>/log/h264.
        return getChildDir(getLogDir(), TYPE_H264);
    }

    public static File getRecordDir() {
        return getChildDir(getLogDir(), TYPE_RECORD);
    }

    public static File getBaiduResourceDir() {
        return getDir(TYPE_BAIDU_MAP_RESOURCE);
    }

    public static File getTtsDir() {
        return getChildDir(getLogDir(), TYPE_TTS);
    }

    public static File getAsrDir() {
        return getChildDir(getLogDir(), TYPE_ASR);
    }

    public static File getMvwDir() {
        return getChildDir(getLogDir(), TYPE_MVW);
    }

    public static File getZipDir() {
        return getChildDir(getLogDir(), TYPE_ZIP);
    }

    public static File getRoutePathDir() {
        return getDir(TYPE_ROUTE_PATH);
    }

    public static File getMapLicenseDir() {
        return getDir(TYPE_MAP_LICENSE);
    }

    public static File getLicenseDir() {
        return getDir(TYPE_ALL_LICENSE);
    }

    /************************************** file operate ****************************************/
    public static void write2File(File file) {

    }

    /**
     * Overwrites the file with a PNG encoding; PNG is lossless, so the quality argument of 100
     * does not change the output.
     */
    public static void writeBitmap2File(File file, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            // Compression errors after opening are not caught, though the stream is still
            // closed.
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void write2File(File file, String str) {

    }

    /**
     * Replaces any existing content with the whole buffer; errors are only logged, so callers
     * cannot tell whether the write succeeded.
     */
    public static void write2File(File file, byte[] buffer) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(buffer);
            fos.flush();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback zipDir uses to hand over the archive file once zipping ends.
     */
    public interface ZipRunnable<T> {
        void run(T t);
    }

    /**
     * 文件压缩
     *
     * @param srcDir 压缩文件夹
     * @param zipNm  自定义压缩包名
     */
    public static void zipDir(File srcDir, String zipNm, ZipRunnable<File> runnable) {
        // The archive goes into the zip folder under log with exactly the given name, replacing
        // any earlier file of that name.
        File tempFile = new File(getZipDir(), zipNm);
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tempFile));
            zipFile(out, srcDir);
            out.finish();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the callback gets the File even when zipping failed, and the
            // file may then be partial or absent.
            runnable.run(tempFile);
        }
    }

    /**
     * 文件压缩
     *
     * @param out
     * @param srcFile
     */
    private static void zipFile(ZipOutputStream out, File srcFile) {
        try {
            if (srcFile.isFile()) {
                FileInputStream in = new FileInputStream(srcFile);
                try {
                    // Entries use only the file name, so files from sub-folders sit flat at the
                    // archive root. If two folders each hold a.txt, the second putNextEntry throws
                    // a duplicate-entry error, which the catch below absorbs, and that second file
                    // is left out.
                    out.putNextEntry(new ZipEntry(srcFile.getName()));
                    byte[] buffer = new byte[4096];
                    int len;
                    // Copies in 4096-byte chunks until read returns -1 at end of file.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.closeEntry();
                } finally {
                    in.close();
                }
            } else {
                // listFiles returns null for a folder that cannot be listed, and an empty folder
                // adds no entry at all.
                File[] files = srcFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        zipFile(out, file);
                    }
                }
            }
        } catch (Exception e) {
            // An error on one file is swallowed so the rest of the tree is still zipped.
            e.printStackTrace();
        }
    }

}
