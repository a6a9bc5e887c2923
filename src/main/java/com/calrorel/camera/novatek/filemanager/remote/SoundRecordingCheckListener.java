/*
 * Message loop for NovatekFilePresenter's file loading, bound to the Looper given at construction
 * so handleMessage runs on that Looper's thread. Message 0 switches the camera to mode 2 with
 * ParkingMonitorCheckListener, which posts 12 after 300 ms. Message 12 fetches the list with
 * GridSpanSizeLookup, which posts 2 when nothing matches. Message 2 shows the no-file toast and 14
 * the stop-download toast.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

public final class SoundRecordingCheckListener extends Handler {
    public final NovatekFilePresenter presenter;

    public SoundRecordingCheckListener(NovatekFilePresenter presenter, Looper looper) {
        super(looper);
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 0:     //改变模式后获取文件
                CameraUtils.changeMode(2, new ParkingMonitorCheckListener(this));
                break;
            case 12:
                CameraUtils.getFileList(new GridSpanSizeLookup(presenter));
                break;
            case 2:
                ((NovatekFileContract.View) NovatekFilePresenter.getNoFileLoadingView(presenter)).hideLoading();
                ((NovatekFileContract.View) NovatekFilePresenter.getNoFileToastView(presenter)).showToast(R.string.no_file);
                break;
            case 14:
                ((NovatekFileContract.View) NovatekFilePresenter.getStopDownloadView(presenter))
                        .showToast(R.string.please_stop_download);
                break;

            default:
                break;
        }
    }
}
