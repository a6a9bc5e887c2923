package com.calrorel.gkd.httputils;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers FileDownloadTask progress on the looper of the thread that built the task: what 1 is
 * progress (percent in arg1), 0 completion with the final path, 2 failure.
 */
public final class DownloadMessageHandler extends Handler {
    public final FileDownloadTask task;

    /**
     * The implicit Handler() takes the current thread's Looper, so the building thread needs one.
     */
    public DownloadMessageHandler(FileDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void handleMessage(Message msg) {
        // With no callback every message is dropped, including completion.
        if (task.callback == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                // filePath is read when the message is handled, not when it was sent.
                task.callback.onDownloadComplete(task.filePath);
                break;
            case 1:
                task.callback.onDownloading(msg.arg1);
                break;
            case 2:
                task.callback.onDownloadFail();
                break;
            default:
                break;
        }
    }
}
