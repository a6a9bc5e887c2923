/*
 * Handler for NovatekRemoteFilePresenter that acts only on message 3. It hides loading, then calls
 * showFileList with presenter.fileList when the list has entries. A null or empty list just hides
 * loading again through another getter, and other message codes are ignored.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import android.os.Handler;
import android.os.Message;

public final class SendCmdResultCallback extends Handler {
    public final NovatekRemoteFilePresenter presenter;

    public SendCmdResultCallback(NovatekRemoteFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 3:
                ((NovatekRemoteFileContract.View) NovatekRemoteFilePresenter.getLoadingView(presenter)).hideLoading();
                if (presenter.fileList != null && presenter.fileList.size() > 0) {
                    presenter.showFileList(presenter.fileList);

                } else {
                    ((NovatekRemoteFileContract.View) NovatekRemoteFilePresenter.getEmptyLoadingView(presenter)).hideLoading();
                }
                break;
        }
    }
}
