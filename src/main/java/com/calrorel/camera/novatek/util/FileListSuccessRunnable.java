/*
 * Runnable that hands a list of files to the success method of a FileListHttpCallback's listener,
 * if one is set.
 */
package com.calrorel.camera.novatek.util;

import java.util.List;

public final class FileListSuccessRunnable implements Runnable {
    public final FileListHttpCallback holder;
    /**
     * Raw List passed through unchanged; its element type is whatever the caller supplied.
     */
    public final List files;

    public FileListSuccessRunnable(FileListHttpCallback holder, List list) {
        this.holder = holder;
        this.files = list;
    }

    @Override
    public final void run() {
        if (this.holder.listener != null) {
            this.holder.listener.success(this.files);
        }
    }
}
