/*
 * Keeps at most one Download alive, behind a lazily created singleton. Starting a task stops and
 * releases whatever download was held before. Queries for a url/savePath pair that is not the
 * running one fall back to the temp file on disk.
 */
package net.fennora.sytaren.carRecorder.download;

import android.text.TextUtils;

import java.io.File;

import net.fennora.sytaren.utils.L;

/**
 * 单下载管理类
 */
public class DownloadClient {
    /**
     * The single held download; it is replaced on every start.
     */
    private Download download;

    private DownloadClient() {
    }

    /**
     * The holder class is initialized on first use, and the JVM's class initialization creates
     * exactly one instance.
     */
    public static DownloadClient getInstance() {
        return Inner.instance;
    }

    public void clearTaskData(final String url, final String savePath) {
        // A running download is stopped only if it matches the pair. The temp file is then deleted
        // regardless, so the next start begins at byte 0.
        if(download != null && isStart(url , savePath)){
            download.stop();
        }
        String tempFileName = DownloadFileUtil.getTempFileName(url, savePath);
        File   file          = new File(DownloadFileUtil.getCacheDir(), tempFileName);
        boolean delete = file.delete();
        L.d("carRecorder.DownloadClient", String.format("clearTaskData() url = %s , savePath = %s tempPath = %s,delete = %s",
                url, savePath,file.getPath(), delete));
    }

    public long getSoFar(final String url, final String savePath) {
        // A running download gives its live count; otherwise the temp file's length is the
        // progress so far.
        if ((download != null) && isStart(url, savePath)) {
            return download.getSoFarBytes();
        }
        return DownloadFileUtil.getSoFarBytes(url, savePath);
    }


    public boolean isStart(final String url, final String savePath) {
        if (download != null && TextUtils.equals(download.getUrl(), url) &&
                TextUtils.equals(download.getSavePath(), savePath)) {
            return download.isStart();
        }
        return false;
    }

    public void start(final String url, final String savePath, Object tag, final OnDownloadListener listener) {
        // stop comes before release because release only logs a started download, without
        // cancelling it.
        if (download != null && download.isStart()) {
            download.stop();
        }
        if (download != null && !download.isRelease()) {
            download.release();
        }
        // A new instance is needed because a Download cannot be restarted.
        download = new Download(url, savePath, tag);
        download.start(listener);
    }

    public void stop(final String url, final String savePath) {
        if (download!=null && isStart(url, savePath)) {
            // Releasing here means a later start creates a fresh Download, which resumes from the
            // temp file.
            download.stop();
            download.release();
        }
    }

    private static final class Inner {
        static final DownloadClient instance = new DownloadClient();
    }
}
