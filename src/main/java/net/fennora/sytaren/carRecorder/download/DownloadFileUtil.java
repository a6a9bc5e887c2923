/*
 * Shared helpers for the download package: the cache directory, one lazily built OkHttpClient, and
 * temp-file naming. A temp file is named by MD5Utils.Md5 of url concatenated with savePath, so the
 * same pair always maps to the same file, which is what lets a download resume.
 */
package net.fennora.sytaren.carRecorder.download;

import java.io.File;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.MD5Utils;

import okhttp3.OkHttpClient;

class DownloadFileUtil {
    public static final String TAG = "carRecorder";
    private static OkHttpClient okHttp;

    public static File getCacheDir() {
        File cacheDir = new File(MainApplication.getInstance().getExternalCacheDir(), "cr_download_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * synchronized so that concurrent first calls build only one client.
     */
    public static synchronized OkHttpClient getOkHttp() {
        if (okHttp == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            okHttp = builder.build();
        }
        return okHttp;
    }

    public static long getSoFarBytes(final String url, final String savePath) {
        String tempFileName = getTempFileName(url, savePath);
        File   tempPath    = new File(getCacheDir(), tempFileName);
        // Returns 0 when no temp file exists.
        return tempPath.length();
    }

    public static String getTempFileName(final String url, final String savePath) {
        return MD5Utils.Md5(url + savePath);
    }
}
