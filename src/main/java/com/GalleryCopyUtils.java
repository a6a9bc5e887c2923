/*
 * Copies a file into the public DCIM directory and then asks the media scanner to index it. On
 * Android 10 and below it first requires both storage permissions and returns without copying if
 * either is missing. After the copy it sends a scan broadcast, requests a scan of the source path,
 * and opens a MediaScannerConnection. That connection's GalleryRefreshClient reads the static
 * connection and listener fields kept here.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GalleryCopyUtils {
    /**
     * Static and shared: GalleryRefreshClient invokes whatever listener is set here once the
     * scanner connects, and null means no callback.
     */
    public static OnScanFileListener scanListener;
    /**
     * Assigned just before connect(), so GalleryRefreshClient can call scanFile through this field
     * when the connection comes up.
     */
    public static MediaScannerConnection mediaScannerConnection;

    public interface OnScanFileListener {
        void onScan();
    }

    public static void copyFileToGallery(Context context, String filePath) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                    context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // 没有必要的权限，直接返回
                Log.e("CopyFileToGallery", "没有必要的权限");
                return;
            }
        }

        // 获取源文件名
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        // 获取目标目录
        String destDirString = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        // 创建目标文件
        File destFile = new File(destDirString, fileName);
        // A file of the same name is not recreated; the output stream below overwrites its
        // contents.
        if (!destFile.exists()) {
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // 拷贝文件
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            FileOutputStream outStream = new FileOutputStream(destFile);
            // Copies in 1024-byte chunks and writes only the count each read returned, so the
            // final partial chunk is not padded.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            inputStream.close();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 发送广播通知系统更新相册
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
        Log.d("CopyFileToGallery", "文件拷贝成功");

        // 调用MediaScannerConnection刷新相册
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new ScanCompleteListener());
        mediaScannerConnection = new MediaScannerConnection(context, new GalleryRefreshClient(destFile));
        mediaScannerConnection.connect();
    }

    public static void setOnScanFileListener(OnScanFileListener listener) {
        scanListener = listener;
    }

}
