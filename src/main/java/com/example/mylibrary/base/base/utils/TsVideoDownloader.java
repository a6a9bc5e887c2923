/*
 * Downloads one video over HTTP with OkHttp and saves it under DCIM/Videos, reporting progress,
 * the saved Uri or an error text to a DownloadListener. downloadVideo enqueues the request, so it
 * returns at once and every listener callback runs on an OkHttp background thread rather than the
 * caller's thread. On Android 10 and later the bytes go through a pending MediaStore entry; on
 * older versions they go straight to a public-storage file, followed by a media scan broadcast.
 * cancelDownload cancels the calls on this instance's client.
 */
package com.example.mylibrary.base.base.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TsVideoDownloader {
    private static final String TAG = "TsVideoDownloader";
    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Context context;

    public TsVideoDownloader(Context context) {
        // Only the application context is kept, so the asynchronous callback does not hold on to
        // the context that was passed in.
        this.context = context.getApplicationContext();
        this.client = new OkHttpClient();
        this.executor = Executors.newSingleThreadExecutor();
    }

    public interface DownloadListener {
        void onProgress(int progress);
        void onComplete(Uri videoUri);
        void onError(String error);
    }

    public void downloadVideo(String videoUrl, String fileName, DownloadListener listener) {
        Request request = new Request.Builder().url(videoUrl).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "下载失败", e);
                if (listener != null) {
                    listener.onError("下载失败: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status ends the download here without reading the body.
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onError("下载失败: HTTP错误 " + response.code());
                    }
                    return;
                }

                InputStream inputStream = null;
                OutputStream outputStream = null;
                Uri videoUri = null;

                try {
                    // contentLength is -1 when the server sends no length, and
                    // copyStreamWithProgress then reports no progress at all.
                    long totalBytes = response.body().contentLength();
                    inputStream = response.body().byteStream();

                    // 根据Android版本选择存储方案
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Android 10及以上使用MediaStore API
                        ContentResolver resolver = context.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/MP2T");
                        values.put(MediaStore.Video.Media.RELATIVE_PATH,
                                Environment.DIRECTORY_DCIM + "/Videos");
                        // A pending entry stays hidden from other apps until the flag is cleared
                        // after the copy.
                        values.put(MediaStore.Video.Media.IS_PENDING, 1);

                        videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        if (videoUri == null) {
                            throw new IOException("无法创建新视频文件");
                        }

                        outputStream = resolver.openOutputStream(videoUri);
                        copyStreamWithProgress(inputStream, outputStream, totalBytes, listener);

                        // The values are cleared so that the update changes only the pending flag
                        // and not the name, type or path.
                        values.clear();
                        values.put(MediaStore.Video.Media.IS_PENDING, 0);
                        resolver.update(videoUri, values, null, null);
                    } else {
                        // Android 10以下使用传统方式
                        File outputDir = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM + "/Videos");
                        // mkdirs is tried only when the directory is missing, and a failure to
                        // create it ends in the catch block as onError.
                        if (!outputDir.exists() && !outputDir.mkdirs()) {
                            throw new IOException("无法创建目录");
                        }

                        File outputFile = new File(outputDir, fileName);
                        outputStream = new FileOutputStream(outputFile);
                        copyStreamWithProgress(inputStream, outputStream, totalBytes, listener);
                        videoUri = Uri.fromFile(outputFile);

                        // 通知媒体扫描器
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, videoUri);
                        context.sendBroadcast(mediaScanIntent);
                    }

                    if (listener != null) {
                        listener.onComplete(videoUri);
                    }

                } catch (Exception e) {
                    // Any exception after a successful response, including a failed copy or a null
                    // Uri, is turned into onError instead of onComplete.
                    Log.e(TAG, "下载过程中出错", e);
                    if (listener != null) {
                        listener.onError("下载出错: " + e.getMessage());
                    }
                } finally {
                    // Both streams are closed on success and on failure, and a close error is only
                    // logged.
                    try {
                        if (inputStream != null) inputStream.close();
                        if (outputStream != null) outputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "关闭流时出错", e);
                    }
                }
            }
        });
    }

    private void copyStreamWithProgress(InputStream inputStream, OutputStream outputStream,
                                        long totalBytes, DownloadListener listener) throws IOException {
        byte[] buffer = new byte[4096];
        int bytesRead;
        long downloadedBytes = 0;

        // Each read may return fewer than 4096 bytes, and progress is sent after every read. For
        // example, with totalBytes 10000 and full chunks, the reported values are 40, 81, then
        // 100.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
            downloadedBytes += bytesRead;

            if (totalBytes > 0 && listener != null) {
                int progress = (int) ((downloadedBytes * 100) / totalBytes);
                listener.onProgress(progress);
            }
        }
    }

    /**
     * After shutdownNow this instance's executor accepts no new tasks. A canceled call ends either
     * in onFailure or in an IOException while onResponse is reading the body, and both paths give
     * the listener onError.
     */
    public void cancelDownload() {
        executor.shutdownNow();
        client.dispatcher().cancelAll();
    }
}
