/*
 * Drives NovatekVideoFilePresenter's file loading as a chain of messages. START switches the
 * camera to mode 2, and MainModeChangeListener then posts 12 after 300 ms. Message 12 fetches the
 * list through VideoFileListListener, which posts 2 when no video is found. Message 2 hides
 * loading and shows the no-file toast, 14 shows a stop-download toast, and other codes are
 * ignored.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import android.os.Handler;
import android.os.Message;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

public final class MainHandler extends Handler {
    public final NovatekVideoFilePresenter presenter;

    public MainHandler(NovatekVideoFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case NovatekVideoFilePresenter.START:
                CameraUtils.changeMode(2, new MainModeChangeListener(this));
                break;
            case 12:
                CameraUtils.getFileList(new VideoFileListListener(presenter));
                break;
            case 2:
                ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getNoFileLoadingView(presenter)).hideLoading();
                ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getRefreshView(presenter)).showToast(R.string.no_file);
                break;
            case 14:
                ((NovatekVideoFileContract.View) NovatekVideoFilePresenter.getReportView(presenter))
                        .showToast(R.string.please_stop_download);
                break;

            default:
                break;
        }
    }
}
