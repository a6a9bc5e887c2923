/*
 * Re-sorts the presenter's file list, hides the loading view and then restarts thumbnail loading,
 * in that order.
 */
package com.calrorel.camera.lingtong.filemanager;

public final class SortFilesTask implements Runnable {
    public final GPFileFragmentPresenter presenter;

    public SortFilesTask(GPFileFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.sortFile(this.presenter.fileDomains);
        ((GPFileFragmentContract.View) GPFileFragmentPresenter.getViewForSortResult(this.presenter)).hideLoading();
        this.presenter.startThumbnails();
    }
}
