/*
 * Lifecycle callbacks for one download: onStart and onStop come from the calling thread, and the
 * others from OkHttp's callback thread.
 */
package net.fennora.sytaren.carRecorder.download;

public interface OnDownloadListener {

    void onStart(final DownloadInfo info);

    void onStop(final DownloadInfo info);

    void onCompleted(final DownloadInfo info, long saveInBytes);

    void onProgress(final DownloadInfo info, long soFarBytes, long totalBytes);

    void onError(final DownloadInfo info, Exception e);
}
