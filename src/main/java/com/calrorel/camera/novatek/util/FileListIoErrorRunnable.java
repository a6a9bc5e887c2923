/*
 * Runnable that reports an IOException from a file-list request to the FileListHttpCallback's
 * listener as message text, doing nothing when no listener is set.
 */
package com.calrorel.camera.novatek.util;

import java.io.IOException;

public final class FileListIoErrorRunnable implements Runnable {
    public final FileListHttpCallback holder;
    public final IOException exception;

    public FileListIoErrorRunnable(FileListHttpCallback holder,
                                   IOException exception) {
        this.holder = holder;
        this.exception = exception;
    }

    @Override
    public final void run() {
        if (this.holder.listener != null) {
            // The exception type is dropped; the listener sees only getMessage(), which can be
            // null.
            this.holder.listener.error(this.exception.getMessage());
        }
    }
}
