/*
 * Dispatches the preview presenter's numbered messages on the looper of the thread that created
 * the handler. -10 shows a battery level, and 0 starts the preview stream unless the presenter is
 * stopped. 1 warns when no camera is connected, and 5 and 6 stop preview and turn recording on or
 * off. 7 connects the socket and shows a loading notice, and 8 reports a connection timeout.
 * Messages 7 and 8 come from ConnectWaitThread, and unknown codes are ignored.
 */
package com.calrorel.camera.novatek.preview;

import android.os.Handler;
import android.os.Message;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

/**
 * 消息处理器
 */
public final class PreviewMessageHandler extends Handler {

    public final NovatekPreviewPresenter presenter;

    public PreviewMessageHandler(NovatekPreviewPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 显示电量
            case -10: {
                // The level is always the constant 4 here and is not read from the camera.
                presenter.view.showBattery(4);
                break;
            }
            // 开始预览流
            case 0: {
                // A stopped presenter ignores the request, so a late message cannot restart the
                // stream.
                if (!presenter.stopped) {
                    if (presenter.isVideoMode) {
                        presenter.startStream();
                    } else {
                        // Outside video mode the stream URL may have to be fetched first;
                        // ServerUrlListener then continues the start.
                        if (presenter.useStreamUrl) {
                            CameraUtils.getStreamUrl(new ServerUrlListener(presenter));
                        } else {
                            presenter.startStream();
                        }
                    }
                }
                break;
            }
            // 未连接摄像头时提示
            case 1: {
                if (!presenter.connected) {
                    // Net model 0 makes a missing connection fatal, with a toast and exit; any
                    // other model keeps the screen open behind a dialog.
                    if (BsdzApplication.getInstance().getCurrentNetModel() == 0) {
                        presenter.view.showToast(R.string.please_connect_camera);
                        presenter.view.exit();
                        presenter.view.hideLoading();
                    } else {
                        presenter.view.showAlertDialog();
                    }
                }
                break;
            }
            // 开启录制
            case 5: {
                LogUtils.e("开启录制");
                // Both 5 and 6 stop preview before the presenter's recording flag changes.
                presenter.view.stopPreview();
                presenter.setRecording(true);
                break;
            }
            // 停止录制
            case 6: {
                LogUtils.e("停止录制");
                presenter.view.stopPreview();
                presenter.setRecording(false);
                break;
            }
            // 连接摄像头
            case 7: {
                presenter.connectSocket();
                // The loading text is shown after connectSocket returns.
                presenter.view.showLoading(presenter.context.getResources().getString(R.string.Are_connected_camera));
                break;
            }
            // 连接超时
            case 8: {
                presenter.view.showToast(R.string.connect_time_out_check_connect_mode);
                presenter.view.exit();
                break;
            }
            default:
                break;
        }
    }

}
