/*
 * Pushes the current download's progress to the shared download state, along with the presenter's
 * current file name and how many entries its download queue holds.
 */
package com.calrorel.camera.lingtong.filemanager;

import com.calrorel.DownloadStateManager;
import com.example.ipcamera.domain.FileDomain;

public final class DownloadProgressUpdater implements Runnable {
    public final GPFileFragmentPresenter presenter;
    public final float progress;

    public DownloadProgressUpdater(GPFileFragmentPresenter presenter, float progress) {
        this.presenter = presenter;
        this.progress = progress;
    }

    @Override
    public final void run() {
        DownloadStateManager instance = DownloadStateManager.getInstance();
        FileDomain currentFile = this.presenter.currentFile;
        // With no current file the name is empty. The cast truncates the float progress, so 57.9
        // is reported as 57.
        instance.updateProgress(currentFile != null ? currentFile.name : "", (int) this.progress, this.presenter.downloadQueue.size());
    }
}
