/*
 * Handles the camera's reply for one file deletion and then continues the loop. The file being
 * deleted is the last element of the shared list. That element is popped on both error and reply
 * before deleteNextFile is called with the shorter list.
 */
package com.calrorel.camera.mstar.filemanager;

import com.calrorel.camera.lingtong.filemanager.ArrayListUtils;
import com.calrorel.camera.mstar.CameraCommand;
import com.example.ipcamera.domain.FileDomain;

import java.util.ArrayList;

public final class FileDeleteResponseListener implements CameraCommand.RequestListener {
    public final MstarFilePresenter presenter;
    public final ArrayList fileList;

    public FileDeleteResponseListener(MstarFilePresenter presenter, ArrayList fileList) {
        this.presenter = presenter;
        this.fileList = fileList;
    }

    @Override
    public void onErrorResponse(String s) {
        fileList.remove(fileList.size() - 1);
        presenter.deleteNextFile(fileList);
    }

    @Override
    public void onResponse(String s) {
        // A reply counts as success only when it is non-null, not equal to the literal shown and
        // free of 723; only then is the file dropped from the presenter's lists.
        if (s != null && !s.equals("709\n???\n") && !s.contains("723")) {
            FileDomain deletedFileDomain = (FileDomain) ArrayListUtils.getFromEnd(fileList, 1);
            presenter.files.remove(deletedFileDomain);
            // remove reports whether the file was present, so only the count of the list that held
            // it drops by one.
            boolean frontFileExist = presenter.frontFiles.remove(deletedFileDomain);
            boolean backFileExist = presenter.backFiles.remove(deletedFileDomain);
            if (frontFileExist) {
                --presenter.frontFileCount;
            }
            if (backFileExist) {
                --presenter.backFileCount;
            }
        }
        // The last element is popped even after a failed reply, so that file is skipped rather
        // than retried.
        fileList.remove(fileList.size() - 1);
        presenter.deleteNextFile(fileList);
    }
}
