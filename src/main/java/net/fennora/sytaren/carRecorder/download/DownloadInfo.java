/*
 * Describes one download and is passed to every listener callback. It holds the url, save path and
 * optional caller tag, plus the temp file derived from the url and save path.
 */
package net.fennora.sytaren.carRecorder.download;

import java.io.File;

public class DownloadInfo {
    private final String url;
    private final String savePath;
    private final Object tag;
    private final File   tempPath;

    public DownloadInfo(final String url, final String savePath) {
        this(url, savePath, null);
    }

    public DownloadInfo(final String url, final String savePath, final Object tag) {
        this.url = url;
        this.savePath = savePath;
        this.tag = tag;
        // Computed once per instance; getCacheDir also creates the cache directory if it is
        // missing.
        tempPath = new File(DownloadFileUtil.getCacheDir(), DownloadFileUtil.getTempFileName(url, savePath));
    }

    /**
     * Returns -1 when the tag is null or not an Integer.
     */
    public int getIntTag() {
        if (tag instanceof Integer) {
            return (int)tag;
        }
        return -1;
    }

    public String getSavePath() {
        return savePath;
    }

    public Object getTag() {
        return tag;
    }

    public File getTempPath() {
        return tempPath;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "url='" + url + '\'' +
                ", savePath='" + savePath + '\'' +
                ", tag=" + tag +
                '}';
    }
}
