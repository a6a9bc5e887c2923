package com.calrorel.camera.novatek.util;

/**
 * Carries one progress snapshot to ProgressDispatchListener.listener. That listener must be
 * non-null, since it is not checked.
 */
public final class ProgressRunnable implements Runnable {
    public final ProgressDispatchListener holder;
    public final long bytesDone;
    public final long totalBytes;
    public final boolean done;

    public ProgressRunnable(ProgressDispatchListener progressDispatchListener, long j, long j2,
                                   boolean z) {
        this.holder = progressDispatchListener;
        this.bytesDone = j;
        this.totalBytes = j2;
        this.done = z;
    }

    @Override
    public final void run() {
        this.holder.listener.onProgress(this.bytesDone, this.totalBytes, this.done);
    }
}
