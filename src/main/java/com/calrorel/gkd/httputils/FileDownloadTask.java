/*
 * Downloads a URL into a local file on the thread running run(), and reports through its handler
 * with message codes: 1 carries a percent in arg1, 0 means done and 2 means failure. The transfer
 * is skipped when the file already exists with the length the server reports. A path ending in
 * ".temp" is written first and renamed without the suffix once the stream ends, and filePath is
 * updated so it names the final file by the time message 0 is sent.
 */
package com.calrorel.gkd.httputils;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class FileDownloadTask implements Runnable{
    public final String url;
    /**
     * Not final because run() strips a trailing ".temp" after a completed download.
     */
    public String filePath;
    public final HttpUtil.DownloadCallback callback;
    public final DownloadMessageHandler handler = new DownloadMessageHandler(this);

    public FileDownloadTask(String url, String path, HttpUtil.DownloadCallback callback) {
        this.filePath = path;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        URLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL mURL = new URL(url);

            String host = mURL.getHost();
            // An unresolvable host is reported as failure (2) before any connection is opened.
            if (!HttpUtil.testDNS(host)) {
                handler.sendEmptyMessage(2);
                return;
            }

            if (url.startsWith("https")) {
                conn = (HttpsURLConnection)mURL.openConnection();
            } else {
                conn = (HttpURLConnection)mURL.openConnection();
            }
            conn.setDoInput(true);
            // 设置连接超时时间
            conn.setConnectTimeout(5000);
            // 设置获取数据超时时间
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            File file = new File(filePath);
            // getContentLength() connects and returns -1 when the server sends no length, so an
            // existing file then never matches and is fetched again. A file of the reported length
            // counts as complete, and only message 0 is sent.
            if (!(file.exists() && file.length() == conn.getContentLength())){
                // 被连接的资源读取流
                inputStream = conn.getInputStream();
                // FileOutputStream truncates an existing file, so an earlier partial file is
                // overwritten rather than resumed.
                fileOutputStream = new FileOutputStream(filePath);
                int serverLength = conn.getContentLength();
                int currentLength = 0;
                int percentLength = 0;
                byte[] bytes = new byte[2048];
                int readLength = 0;// 每次读取bytes数组的有效长度
                while ((readLength = inputStream.read(bytes)) > 0) {
                    fileOutputStream.write(bytes, 0, readLength);
                    currentLength += readLength;
                    // Cumulative percent, computed in long so currentLength * 100 cannot overflow
                    // int. For example, 1,500,000 of 3,000,000 bytes gives 50.
                    int percent = (int) (currentLength * 100L / serverLength);
                    percentLength = percentLength + readLength;
                    // percentLength counts bytes since the last progress message, so one is sent
                    // each time at least 1% more has arrived. With serverLength 300,000, 2048
                    // bytes gives 0 and 4096 gives 1, so a message goes out after every second
                    // full read.
                    if ((percentLength * 100 / serverLength) >= 1) {
                        percentLength = 0;
                        Message downloadMessage = handler.obtainMessage();
                        downloadMessage.what = 1;
                        downloadMessage.arg1 = percent;
                        handler.sendMessage(downloadMessage);
                    }
                }
                // Removes the five characters of ".temp", e.g. "a.apk.temp" becomes "a.apk", and
                // filePath keeps the new name.
                if (filePath.endsWith(".temp")){
                    File temp= new File(filePath);
                    filePath = filePath.substring(0, filePath.length() - 5);
                    temp.renameTo(new File(filePath));
                }
            }
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            // deleteOnExit only schedules removal for when the JVM exits, so the partial file
            // stays on disk for now. Failure is then reported as message 2.
            new File(filePath).deleteOnExit();
            handler.sendEmptyMessage(2);
        } finally {
            // Runs on the success, skip and failure paths, including the early DNS return, where
            // both streams are still null.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
