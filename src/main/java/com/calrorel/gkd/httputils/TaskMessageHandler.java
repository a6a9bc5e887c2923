/*
 * Relays a MultipartUploadTask's outcome on the Looper this handler was bound to when created.
 * Message 0 passes task.result to callback, message 1 passes the percent in arg1 to
 * uploadCallback, and other codes or null listeners are ignored.
 */
package com.calrorel.gkd.httputils;

import android.os.Handler;
import android.os.Message;

public final class TaskMessageHandler extends Handler {
    public final MultipartUploadTask task;

    public TaskMessageHandler(MultipartUploadTask task) {
        this.task = task;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (task.callback != null) {
                    task.callback.onCallback(task.result);
                }
                break;
            case 1:
                if (task.uploadCallback != null) {
                    task.uploadCallback.onUploading(msg.arg1);
                }
                break;
        }
    }
}
