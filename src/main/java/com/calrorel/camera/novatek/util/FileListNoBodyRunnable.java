/*
 * Reports a file-list reply with no body as error("no body return"). The listener is read from the
 * HTTP callback at run time and skipped if null.
 */
package com.calrorel.camera.novatek.util;

public final class FileListNoBodyRunnable implements Runnable {

    public final FileListHttpCallback httpCallback;

    public FileListNoBodyRunnable(FileListHttpCallback httpCallback) {
        this.httpCallback = httpCallback;
    }

    @Override
    public void run() {
        CameraUtils.GetFileListListener tmpListener = httpCallback.listener;
        if (tmpListener != null) {
            tmpListener.error("no body return");
        }
    }
}
