/*
 * Runnable that passes the message of a captured exception to the error method of a
 * FileListHttpCallback's listener, if one is set.
 */
package com.calrorel.camera.novatek.util;

public final class FileListExceptionRunnable implements Runnable {
    public final FileListHttpCallback holder;
    public final Exception exception;

    public FileListExceptionRunnable(FileListHttpCallback holder, Exception exception) {
        this.holder = holder;
        this.exception = exception;
    }

    @Override
    public final void run() {
        if (this.holder.listener != null) {
            // Only the text reaches the listener, and it may be null when the exception has no
            // message.
            this.holder.listener.error(this.exception.getMessage());
        }
    }
}
