/*
 * Receives the camera file list for NovatekVideoFilePresenter and keeps only entries whose
 * isPicture is false in presenter.files. A non-empty result is shown; an empty one is posted as
 * message 2 to MainHandler for the no-file toast. A list error hides loading and opens the failure
 * dialog, which sets fileListState to 8 so requestFileList can fetch again.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import android.os.Message;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.FileDomain;

import java.util.List;

public final class VideoFileListListener implements CameraUtils.GetFileListListener {
    public final NovatekVideoFilePresenter presenter;

    public VideoFileListListener(NovatekVideoFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success(List list) {
        // Cleared first so each fetch, including a retry, replaces the earlier result.
        presenter.files.clear();
        for (FileDomain file : (List<FileDomain>) list) {
            //只保留视频文件
            if (!file.isPicture)
                presenter.files.add(file);
        }

        if (presenter.files == null || presenter.files.isEmpty()) {
            Message message = presenter.handler.obtainMessage();
            message.what = 2;
            presenter.handler.sendMessage(message);

        } else {
            ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getListLoadingView(presenter)).hideLoading();
            ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getListView(presenter)).respGetFileList(presenter.files);
        }
    }

    @Override
    public void error(String errorInfo) {
        ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getErrorLoadingView(presenter)).hideLoading();
        presenter.showFailedDialog();
    }
}
