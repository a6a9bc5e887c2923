/*
 * Receives the camera file list for NovatekFilePresenter and rebuilds presenter.files from it. A
 * non-empty result goes straight to the view. An empty result is posted as message 2 to
 * presenter.handler, which reports that no file was found. A list error hides loading and opens
 * the presenter's failure dialog.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import android.os.Message;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.FileDomain;

import java.util.List;

/**
 * File-list callback that filters by presenter.fileType: 32 keeps pictures only, and any other mode
 * keeps videos only.
 */
public final class GridSpanSizeLookup implements CameraUtils.GetFileListListener {
    public final NovatekFilePresenter presenter;

    public GridSpanSizeLookup(NovatekFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success(List list) {
        // Cleared first so a repeated fetch replaces the earlier result instead of appending to
        // it; the view receives this same list object.
        presenter.files.clear();

        // Every element must be a FileDomain, or the cast throws ClassCastException partway
        // through, leaving files partly filled.
        for (FileDomain file : (List<FileDomain>) list) {
            if (presenter.fileType == 32) {
                if (file.isPicture) {
                    presenter.files.add(file);
                }
            } else {
                if (!file.isPicture) {
                    presenter.files.add(file);
                }
            }
        }

        // An empty result is not shown here but sent to presenter.handler as message 2, which
        // hides loading and shows the no-file toast.
        if (presenter.files == null || presenter.files.isEmpty()) {
            Message message = presenter.handler.obtainMessage();
            message.what = 2;
            presenter.handler.sendMessage(message);

        } else {
            ((NovatekFileContract.View) NovatekFilePresenter.getFileListLoadingView(presenter)).hideLoading();
            ((NovatekFileContract.View) NovatekFilePresenter.getFileListView(presenter)).respGetFileList(presenter.files);
        }
    }

    @Override
    public void error(String errorInfo) {
        ((NovatekFileContract.View) NovatekFilePresenter.getFileListErrorLoadingView(presenter)).hideLoading();
        presenter.showFailedDialog();
    }
}
