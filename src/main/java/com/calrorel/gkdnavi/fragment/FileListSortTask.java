package com.calrorel.gkdnavi.fragment;

/**
 * Groups the camera's file list by day off the UI thread, then shows it (message 1).
 */
public final class FileListSortTask implements Runnable {
    public final FileListCallback2 callback;

    public FileListSortTask(FileListCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Runs on a worker thread; displayFiles fills minuteFiles under its lock, then message 1
        // lets the main thread show them.
        callback.fragment.displayFiles(callback.fragment.fileList);
        callback.fragment.sendHandlerMessage(1);
    }
}
