/*
 * Wraps a ProgressListener and re-delivers each progress update through the executor from
 * getMainThreadExecutor, so the wrapped listener does not run on the thread that reports progress.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class ProgressMainThreadListener implements CameraUtils.ProgressListener {
    public final CameraUtils.ProgressListener listener;

    public ProgressMainThreadListener(CameraUtils.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onProgress(final long bytesDone, final long totalBytes,
                                 final boolean done) {
        // A null wrapped listener makes every update a no-op.
        if (this.listener != null) {
            final Executor mainThreadExecutor = ArchTaskExecutor.getMainThreadExecutor();
            // Copied into a final local so the anonymous Runnable can capture it. The three
            // parameters are final for the same reason.
            final CameraUtils.ProgressListener listener = this.listener;
            mainThreadExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    listener.onProgress(bytesDone, totalBytes, done);
                }
            });
        }
    }
}
