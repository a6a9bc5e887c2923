package net.fennora.sytaren.speech.txz.tmp;

public interface ITmpDownloadListener {

    /**
     * @param progress percent
     */
    void onCallback(ITmpDownloadStatus status, ITmpDownloadError error, long finishedSize, long totalSize, float progress);
}
