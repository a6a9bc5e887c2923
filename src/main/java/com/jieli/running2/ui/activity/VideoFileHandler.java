/*
 * Handles messages for the video file activity on the looper it is given, hiding the loading
 * indicator when message 1 arrives.
 */
package com.jieli.running2.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class VideoFileHandler extends Handler {

    public final JieliVideoFileActivity activity;

    public VideoFileHandler(JieliVideoFileActivity activity, Looper looper) {
        // The caller chooses the looper, so hideLoading runs on whichever thread owns that looper.
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other message code is ignored.
        if (1 == msg.what) {
            activity.
                    hideLoading();
        }
    }
}
