// Stand-in for wlf FileDownloader (org.wlf.filedownloader): pause callbacks.
package org.wlf.filedownloader.file_download.base;

public interface OnStopFileDownloadTaskListener {
    void onStopFileDownloadTaskSucceed(String url);

    void onStopFileDownloadTaskFailed(String url, StopDownloadFileTaskFailReason failReason);

    class StopDownloadFileTaskFailReason extends Exception {
        /** The download was not running (already paused or never started). */
        public static final String TYPE_TASK_HAS_BEEN_STOPPED = "TYPE_TASK_HAS_BEEN_STOPPED";

        private final String type;

        public StopDownloadFileTaskFailReason(String message, String type) {
            super(message);
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
