/*
 * Runs after a successful delete and does four things in order: shows the success toast, re-sorts
 * the presenter's remaining files, hides the loading view and restarts thumbnail loading.
 */
package com.calrorel.camera.lingtong.filemanager;

import com.calrorel.gkdnavi.utils.ToastUtil;
import com.garsavex.resource.R;

public final class DeleteSuccessTask implements Runnable {
    public final GPFileFragmentPresenter presenter;

    public DeleteSuccessTask(GPFileFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        ToastUtil.showShortToast(this.presenter.context, R.string.deleted_success);
        this.presenter.sortFile(this.presenter.fileDomains);
        ((GPFileFragmentContract.View) GPFileFragmentPresenter.getViewForDelete(this.presenter)).hideLoading();
        this.presenter.startThumbnails();
    }
}
