/*
 * Runnable that reports failure code 3027 with empty strings to a FlashStartCallback's CmdCallback
 * after a transport error or a failed body read.
 */
package com.calrorel.camera.novatek.util;

public final class FlashStartFailedRunnable implements Runnable {
    public final FlashStartCallback holder;

    public FlashStartFailedRunnable(FlashStartCallback flashStartCallback) {
        this.holder = flashStartCallback;
    }

    @Override
    public final void run() {
        this.holder.cmdCallback.failed(3027, "", "");
    }
}
