/*
 * UI-thread work run for each panorama frame update: ends a pending file change and hides the
 * buffering indicator once frames arrive.
 */
package com.calrorel.gkdnavi;

import android.view.View;

public final class PanoFrameRunnable implements Runnable {
    public final PanoInfoCallback callback;

    public PanoFrameRunnable(PanoInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback.activity.inFilechange) {
            // Message 5 re-enables the playback controls that message 4 disabled in
            // PanoPreviewHandler.
            this.callback.activity.handler.sendEmptyMessage(5);
        }
        if (this.callback.activity.mPbBuffer.getVisibility() == View.VISIBLE) {
            this.callback.activity.mPbBuffer.setVisibility(View.GONE);
        }
    }
}
