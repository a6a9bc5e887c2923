package com.calrorel.gkdnavi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.CheckVersionTask;
import com.example.ipcamera.application.BsdzApplication;

import java.io.File;

/**
 * The camera firmware file: downloaded into the OTA folder, checked against its MD5
 * (CameraUpdateDownloadCallback), its path kept under "CAME_LOCAL_PATH".
 */
public class CameraUpdateUtil {

    public interface DownloadComplete {
        /** success tells whether the MD5 matched */
        void onDownloadComplete(String localPath, boolean success);

        void onDownloading(int progress);
    }

    public final Context context;
    public DownloadComplete downloadComplete;

    public CameraUpdateUtil(Context context) {
        this.context = context;
    }

    public void setDownloadComplete(DownloadComplete downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    /** the downloaded firmware file */
    public static String getLocalPath() {
        return SpUtils.getString(BsdzApplication.getAppContext(), "CAME_LOCAL_PATH", "");
    }

    /**
     * Whether the kept firmware file exists and has this MD5.
     */
    public static boolean checkFile(String md5) {
        String path = getLocalPath();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5) || !new File(path).exists()) {
            return false;
        }
        try {
            // The comparison ignores case. Any error while hashing counts as a mismatch.
            return md5.equalsIgnoreCase(CheckVersionTask.fileMD5(path));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Downloads the firmware at url (named as on the server) into the OTA folder.
     */
    public void downloadFile(String url, String md5) {
        String folder = BsdzApplication.getInstance().getOtaPath();
        new File(folder).mkdirs();
        // The name comes from after the last '/' and before any '?': ".../fw/A.bin?t=1" gives
        // "A.bin". An empty name becomes "firmware.bin".
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        String path = new File(folder, TextUtils.isEmpty(name) ? "firmware.bin" : name).getAbsolutePath();
        // Loads into a ".temp" file next to the target. The callback gets md5 for the check.
        HttpUtil.getInstance().download(url, path + ".temp", new CameraUpdateDownloadCallback(this, md5));
    }
}
