/*
 * Works through the presenter's pending deletions one file at a time on the given looper. Each
 * message with code 3 takes the first pending file off the list and deletes it, after pointing
 * camera command replies at the presenter's command handler. When the list is null or empty, the
 * loading view is hidden and edit mode is turned off.
 */
package com.calrorel.camera.lingtong.filemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.ipcamera.domain.FileDomain;

import generalplus.com.GPCamLib.CamWrapper;

import java.util.ArrayList;

public final class FileQueueHandler extends Handler {
    public final GPFileFragmentPresenter presenter;

    public FileQueueHandler(GPFileFragmentPresenter receiver, Looper looper) {
        super(looper);
        this.presenter = receiver;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != 3) {
            return;
        }
        ArrayList tempDeleteList = this.presenter.pendingDeleteFiles;
        if (tempDeleteList != null) {
            if (!tempDeleteList.isEmpty()) {
                tempDeleteList = this.presenter.pendingDeleteFiles;
                CamWrapper.getComWrapperInstance().SetViewHandler(this.presenter.cmdHandler, 2);
                // remove(0) shrinks the list, so with three pending files the first three code-3
                // messages delete them and the fourth ends the edit session.
                this.presenter.deleteRecordFile((FileDomain) tempDeleteList.remove(0));
                return;
            }
        }
        ((GPFileFragmentContract.View) GPFileFragmentPresenter.getViewForDownload(this.presenter)).hideLoading();
        ((GPFileFragmentContract.View) GPFileFragmentPresenter.getViewForSort(this.presenter)).setEditMode(false);
    }
}
