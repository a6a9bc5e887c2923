/*
 * Relays the outcome of a camera update download to the owning CameraUpdateUtil's downloadComplete
 * listener, and does nothing when that listener is null. Progress is forwarded unchanged, a
 * failure is reported with a null path, and a finished file is checked against the expected MD5
 * before it is reported.
 */
package com.calrorel.gkdnavi.utils;

import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.CheckVersionTask;
import com.example.ipcamera.application.BsdzApplication;

import java.io.IOException;

public final class CameraUpdateDownloadCallback implements HttpUtil.DownloadCallback {
    public final CameraUpdateUtil cameraUpdateUtil;
    public final String expectedMd5;

    public CameraUpdateDownloadCallback(CameraUpdateUtil cameraUpdateUtil, String expectedMd5) {
        this.cameraUpdateUtil = cameraUpdateUtil;
        this.expectedMd5 = expectedMd5;
    }


    @Override
    public void onDownloadComplete(String localPath) {
        try {
            if (cameraUpdateUtil.downloadComplete == null) {
                return;
            }

            // Both hashes are lowercased, so an expected ABC1 matches a computed abc1; only a
            // matching file's path is saved under CAME_LOCAL_PATH.
            if (expectedMd5.toLowerCase().equals(CheckVersionTask.fileMD5(localPath).toLowerCase())) {
                cameraUpdateUtil.downloadComplete.onDownloadComplete(localPath, true);
                SpUtils.putString(BsdzApplication.getAppContext(), "CAME_LOCAL_PATH", localPath);
            } else {
                cameraUpdateUtil.downloadComplete.onDownloadComplete(localPath, false);
            }
        } catch (IOException e) {
            // If hashing the file throws, the listener gets no completion call at all.
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadFail() {
        if (cameraUpdateUtil.downloadComplete != null) {
            cameraUpdateUtil.downloadComplete.onDownloadComplete(null, false);
        }
    }

    @Override
    public void onDownloading(int progress) {
        if (cameraUpdateUtil.downloadComplete != null) {
            cameraUpdateUtil.downloadComplete.onDownloading(progress);
        }

    }
}
