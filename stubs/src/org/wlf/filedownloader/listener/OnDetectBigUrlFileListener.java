// Stand-in for wlf FileDownloader (org.wlf.filedownloader): URL detection callbacks.
package org.wlf.filedownloader.listener;

/** Result of asking the server about a URL before it is downloaded. */
public interface OnDetectBigUrlFileListener {
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {
        public DetectBigUrlFileFailReason(String message) {
            super(message);
        }

        @Override
        public String toString() {
            return "DetectBigUrlFileFailReason{" + getMessage() + "}";
        }
    }
}
