/*
 * Scanner client that, once the connection opened by GalleryCopyUtils is up, requests scans of one
 * file under several MIME types and then fires the shared scan listener, if one is set; completion
 * is only logged.
 */
package com;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public final class GalleryRefreshClient implements MediaScannerConnection.MediaScannerConnectionClient {

    public final File file;

    public GalleryRefreshClient(File file) {
        this.file = file;
    }

    @Override
    public final void onMediaScannerConnected() {
        // 当MediaScannerConnection连接成功后，扫描指定文件
        GalleryCopyUtils.mediaScannerConnection.scanFile(file.getPath(), "image/jpeg");
        GalleryCopyUtils.mediaScannerConnection.scanFile(file.getPath(), "video/mp4");
        GalleryCopyUtils.mediaScannerConnection.scanFile(file.getPath(), "image/png");
        GalleryCopyUtils.mediaScannerConnection.scanFile(file.getPath(), "image/jpg");
        Log.d("CopyFileToGallery", "刷新相册执行");

        GalleryCopyUtils.OnScanFileListener scanListener = GalleryCopyUtils.scanListener;
        if (scanListener != null) {
            scanListener.onScan();
        }

    }

    @Override
    public final void onScanCompleted(String p1, Uri p2) {
        Log.d("CopyFileToGallery", "刷新相册完成");
    }

}
