/*
 * Handles the camera's file-list reply for the presenter. It refills the presenter's shared
 * fileDomains list and then drives the view through handler messages: 1 once the grouped list is
 * ready, 2 when nothing matched, and 12 to fetch again after a failure.
 */
package com.calrorel.camera.novatek.filemanager;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.FileDomain;
import com.garsavex.resource.R;

import java.util.List;

// 获取文件列表回调
public final class FileListCallback implements CameraUtils.GetFileListListener {

    public final NovatekFileManagerPresenter presenter;

    public FileListCallback(NovatekFileManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void success(List files) {
        // A reply arrived, so the run of consecutive failures counted in error() starts over at
        // zero.
        presenter.pendingCount = 0;
        presenter.fileDomains.clear();
        // listMode picks which files are kept: 32 keeps only pictures, 8 keeps non-pictures whose
        // attr is not 33, and 16 keeps non-pictures whose attr is 33. Any other mode keeps nothing
        // and ends in the empty branch below.
        for (FileDomain file : (List<FileDomain>) files) {
            if (file.isPicture && presenter.listMode == 32) {
                presenter.fileDomains.add(file);
            }
            if (!file.isPicture) {
                if (presenter.listMode == 8 && file.attr != 33) {
                    presenter.fileDomains.add(file);
                }
                if (presenter.listMode == 16 && file.attr == 33) {
                    presenter.fileDomains.add(file);
                }
            }
        }
        if (null == presenter.fileDomains || presenter.fileDomains.isEmpty()) {
            NovatekFileManagerContract.View view =
                    NovatekFileManagerPresenter.getViewCopy15(presenter);
            view.showToast(R.string.no_file);
            // Message 2 makes the handler hide the loading and show the empty state after the
            // toast.
            presenter.sendMessageWhat(2);
            return;
        }
        // Grouping runs on a separate thread. minuteFiles is assigned before message 1 is posted,
        // so the handler reads the finished groups.
        new Thread(() -> {
            presenter.minuteFiles = presenter.groupByMinute(presenter.fileDomains);
            presenter.sendMessageWhat(1);
        }).start();
    }

    @Override
    public void error(String e) {
        // 连续失败 3 次后提示错误, 否则重新获取
        if (++presenter.pendingCount == 3) {
            // Resetting here gives a later fetch a fresh set of three tries.
            presenter.pendingCount = 0;
            NovatekFileManagerContract.View view =
                    NovatekFileManagerPresenter.getViewCopy2(presenter);
            view.hideLoading();
            presenter.showError(8);
            return;
        }
        presenter.sendMessageWhat(12);
    }
}
