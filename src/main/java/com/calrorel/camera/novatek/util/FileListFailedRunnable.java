/*
 * Runnable that reports a fixed failure message with no exception to a FileListHttpCallback's
 * listener. That listener must be non-null when it runs.
 */
package com.calrorel.camera.novatek.util;

public final class FileListFailedRunnable implements Runnable {
    public final FileListHttpCallback holder;

    public FileListFailedRunnable(FileListHttpCallback fileListHttpCallback) {
        this.holder = fileListHttpCallback;
    }

    @Override
    public final void run() {
        this.holder.listener.error("获取文件列表失败");
    }
}
