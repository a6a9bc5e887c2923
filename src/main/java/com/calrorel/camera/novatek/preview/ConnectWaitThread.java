/*
 * Checks whether the application reports a live connection and tells the presenter's handler what
 * to do: message 7 asks it to connect to the camera, and message 8 reports a timeout. Each run
 * checks once. While there is no connection it reposts presenter.connectWaitTask after 500 ms. The
 * presenter's connectStartTime holds when the wait began and is shared across runs.
 */
package com.calrorel.camera.novatek.preview;

import android.os.Message;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.application.BsdzApplication;

public final class ConnectWaitThread extends Thread {

    public final NovatekPreviewPresenter presenter;

    public ConnectWaitThread(NovatekPreviewPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        LogUtils.e("app.getApisConnect:" + BsdzApplication.getInstance().getApisConnect());
        if (BsdzApplication.getInstance().getApisConnect()) {// 连接成功，通知连接摄像头
            // Resetting to 0 makes the next wait start a fresh clock.
            presenter.connectStartTime = 0;
            Message message = Message.obtain();
            message.what = 7;
            presenter.handler.sendMessage(message);
        } else {// 没有连接成功，每隔500毫秒检查一次，超过20秒则超时
            // Zero means no wait is in progress, so only the first failed check stamps the start
            // time.
            if (presenter.connectStartTime == 0) {
                presenter.connectStartTime = System.currentTimeMillis();
            }
            // Example: with a check every 500 ms after the stamp, the check near 20.5 s is the
            // first past 20000 ms and sends 8, after roughly 40 retries.
            if (System.currentTimeMillis() - presenter.connectStartTime > 20 * 1000) {
                presenter.connectStartTime = 0;
                LogUtils.e("9527 连接超时，请检查摄像头是否打开");
                Message message = Message.obtain();
                message.what = 8;
                presenter.handler.sendMessage(message);
            } else {
                presenter.handler.postDelayed(presenter.connectWaitTask, 500);
            }
        }
    }
}
