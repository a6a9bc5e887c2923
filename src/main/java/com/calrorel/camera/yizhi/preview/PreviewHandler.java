/*
 * A Handler that runs on the given looper's thread and turns message codes into presenter and view
 * actions. Code 0 sets up the play view and then either finishes a pending recording request or
 * asks the camera over the API. Code 1 checks the network, code 7 starts the socket, and code 8
 * reports a timeout. Codes 5 and 6 stop the preview and pass the recording state on. The
 * presenter's paused, detached and isNeedStartRecord flags are shared with the presenter and
 * decide which steps run.
 */
package com.calrorel.camera.yizhi.preview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.camera.yizhi.result.SetResult;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

public final class PreviewHandler extends Handler {
    /**
     * Source of the gating flags and the context, and through getView the target of every UI call
     * made here.
     */
    public final YizhiPreviewPresenter presenter;

    public PreviewHandler(YizhiPreviewPresenter presenter, Looper looper) {
        super(looper);
        this.presenter = presenter;
    }

    // The view attached to the presenter.
    private static YizhiPreviewContract.View getView(YizhiPreviewPresenter presenter) {
        return presenter.getView();
    }

    @Override
    public final void handleMessage(Message message) {
        // Codes not matched below, such as 2 to 4, fall through the switch and are ignored.
        switch (message.what) {
            case 0:
                // A code 0 that arrives while paused does nothing: the play view is not set up and
                // no recording is asked for.
                if (presenter.paused) {
                    return;
                }
                getView(presenter).initPlayView();
                // The flag is a one-shot: it is cleared before ensureRecording, so the next code 0
                // takes the else branch.
                if (presenter.isNeedStartRecord) {
                    presenter.isNeedStartRecord = false;
                    presenter.ensureRecording();
                } else {
                    // Without an SD card no record request is sent.
                    if (YizhiCamera.getInstance().hasSDCard) {
                        // The API call runs on the IO executor, not on the handler thread, and its
                        // reply is only logged; a null reply logs nothing.
                        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
                            final SetResult result = ApiMethods.getInstance().toggleRecord(false);
                            if (result != null) {
                                LogUtils.e("开始录制 ==> " + result);
                            }
                        });
                    }
                }
                return;
            case 1:
                // Once detached, code 1 shows nothing.
                if (presenter.detached) {
                    return;
                }
                // Net model 0 shows the connect-camera toast, exits and hides the loading view;
                // any other value shows the alert dialog instead.
                if (BsdzApplication.getInstance().getCurrentNetModel() == 0) {
                    getView(presenter).showToast(R.string.please_connect_camera);
                    getView(presenter).exit();
                    getView(presenter).hideLoading();
                    return;
                }
                getView(presenter).showAlertDialog();
                return;
            // Codes 5 and 6 do the same steps and differ only in the boolean passed to
            // dispatchRecordState (true here, false for 6).
            case 5:
                LogUtils.e("开启录制");
                getView(presenter).stopPreview();
                presenter.dispatchRecordState(true);
                return;
            case 6:
                LogUtils.e("停止录制");
                getView(presenter).stopPreview();
                presenter.dispatchRecordState(false);
                return;
            case 7:
                // The socket connect is started before the loading message is shown.
                presenter.connectSocket();
                getView(presenter).showLoading(presenter.context.getResources().getString(R.string.Are_connected_camera));
                return;
            case 8:
                // The timeout exits the view after the toast, and no retry is made.
                getView(presenter).showToast(R.string.connect_time_out_check_connect_mode);
                getView(presenter).exit();
                return;
        }
    }
}
