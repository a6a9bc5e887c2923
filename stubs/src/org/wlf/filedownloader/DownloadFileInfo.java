// Stand-in for wlf FileDownloader (org.wlf.filedownloader): the record of one download.
package org.wlf.filedownloader;

import java.io.File;

/** One download: its URL, where it is saved, its size and progress, and its status (STATUS_*). */
public class DownloadFileInfo {
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PREPARING = 2;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_ERROR = 7;
    public static final int STATUS_FILE_NOT_EXIST = 8;

    final String url;
    final String fileDir;
    final String fileName;
    volatile long fileSize;
    volatile long downloadedSize;
    volatile int status;

    DownloadFileInfo(String url, String fileDir, String fileName) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return new File(fileDir, fileName).getAbsolutePath();
    }

    /** Where the bytes are written until the download completes. */
    public String getTempFilePath() {
        return getFilePath() + ".temp";
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "DownloadFileInfo{url='" + url + "', file='" + getFilePath() + "', size=" + fileSize
                + ", downloaded=" + downloadedSize + ", status=" + status + "}";
    }
}
