/*
 * Snapshot of one progress update, made of bytes done, total bytes and a done flag, replayed later
 * on the listener of a ProgressDispatchListener.
 */
package com.calrorel.camera.novatek.util;

public final class ProgressRunnable implements Runnable {
    public final ProgressDispatchListener holder;
    public final long bytesDone;
    public final long totalBytes;
    public final boolean done;

    public ProgressRunnable(ProgressDispatchListener holder, long bytesDone, long totalBytes,
                                   boolean done) {
        this.holder = holder;
        this.bytesDone = bytesDone;
        this.totalBytes = totalBytes;
        this.done = done;
    }

    @Override
    public final void run() {
        // These are the values captured at construction, so a queued runnable reports progress as
        // it was when posted.
        this.holder.listener.onProgress(this.bytesDone, this.totalBytes, this.done);
    }
}
