/*
 * Drives the file presenter's delete loop on the given looper. On each message whose what is 3, it
 * either finishes the delete or deletes the next pending file. Finishing means hiding loading and
 * reporting deleteFinish.
 */
package com.calrorel.camera.mstar.filemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class FileDeleteHandler extends Handler {
    public final MstarFilePresenter presenter;

    public FileDeleteHandler(MstarFilePresenter presenter, Looper looper) {
        super(looper);
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 3) {
            // A null list is treated like an empty one, so the loop ends with deleteFinish.
            if (presenter.pendingDeleteFiles == null || presenter.pendingDeleteFiles.isEmpty()) {
                MstarFilePresenter.getFilePresenterView1(presenter).hideLoading();
                MstarFilePresenter.getFilePresenterView2(presenter).deleteFinish();
            } else {
                presenter.deleteNextFile(presenter.pendingDeleteFiles);
            }
        }
    }
}
