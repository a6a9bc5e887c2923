/*
 * Runnable that reports a captured exception to a FileListHttpCallback's listener as message text
 * only, and skips the call when no listener is set.
 */
package com.calrorel.camera.novatek.util;

public final class FileListErrorRunnable implements Runnable {
    public final FileListHttpCallback holder;
    public final Exception exception;

    public FileListErrorRunnable(FileListHttpCallback holder, Exception exception) {
        this.holder = holder;
        this.exception = exception;
    }

    @Override
    public final void run() {
        if (this.holder.listener != null) {
            // getMessage() may return null, so error can receive null.
            this.holder.listener.error(this.exception.getMessage());
        }
    }
}
