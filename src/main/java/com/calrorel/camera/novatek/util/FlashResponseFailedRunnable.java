/*
 * Runnable that reports failure code 3027 with two empty strings to a FlashStartCallback's
 * CmdCallback. It is used when the reply has a non-success status.
 */
package com.calrorel.camera.novatek.util;

public final class FlashResponseFailedRunnable implements Runnable {
    public final FlashStartCallback holder;

    public FlashResponseFailedRunnable(FlashStartCallback callback) {
        this.holder = callback;
    }

    @Override
    public final void run() {
        this.holder.cmdCallback.failed(3027, "", "");
    }
}
