/*
 * Runs presenter work on the looper given at construction, using the presenter's current selection
 * to decide between deleting and leaving edit mode.
 */
package com.calrorel.camera.yizhi.filemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class YizhiFileHandler extends Handler {
    public final YizhiFilePresenter presenter;

    public YizhiFileHandler(YizhiFilePresenter presenter, Looper looper) {
        super(looper);
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what value do nothing.
        if (msg.what == 3) {
            // A null or empty selection dismisses loading and turns edit mode off instead of
            // starting a delete.
            if (presenter.selectedFiles == null || presenter.selectedFiles.isEmpty()) {
                ((YizhiFileContract.View) YizhiFilePresenter.getAttachedView(presenter)).hideLoading();
                ((YizhiFileContract.View) YizhiFilePresenter.getListView(presenter)).setEditMode(false);
            } else {
                presenter.deleteInBackground(presenter.selectedFiles);
            }
        }
    }
}
