/*
 * Wraps a ProgressListener so that each onProgress call is posted through UIUtils.post as a
 * ProgressRunnable carrying total length, current count and done flag. With a null listener no
 * Runnable is created.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.gkdnavi.utils.UIUtils;

public final class ProgressDispatchListener implements CameraUtils.ProgressListener{

    public final CameraUtils.ProgressListener listener;

    public ProgressDispatchListener(CameraUtils.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(final long mLengthCount, final long mCurrentCount, final boolean done) {
        if (listener != null) {
            UIUtils.post(new ProgressRunnable(this, mLengthCount, mCurrentCount, done));
        }
    }
}
