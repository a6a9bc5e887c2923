/*
 * Polls whether the app's API connection is ready and reports to the presenter's handler: message
 * 7 once connected, or message 8 once more than 20 seconds have passed without a connection. The
 * first run is on a new thread via startConnectThread. Later runs are reposted on the presenter's
 * main-looper handler every 500 ms. The shared presenter.connectStartTime marks when waiting
 * began, with 0 meaning no wait is in progress.
 */
package com.calrorel.camera.yizhi.preview;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.application.BsdzApplication;

public final class ConnectCheckThread extends Thread {
    public final YizhiPreviewPresenter presenter;

    public ConnectCheckThread(YizhiPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        LogUtils.e("app.getApisConnect:" + BsdzApplication.getInstance().getApisConnect());
        if (BsdzApplication.getInstance().getApisConnect()) {
            //net ready
            presenter.handler.sendMessage(presenter.handler.obtainMessage(7));
        } else {
            // The first failed check records the start time, so the 20 s window runs from that
            // check and not from each repost.
            if (presenter.connectStartTime == 0) {
                presenter.connectStartTime = System.currentTimeMillis();
            }
            long currentTimeMillis = System.currentTimeMillis();
            long distanceTime = (currentTimeMillis - presenter.connectStartTime);
            // If the first check ran at time T, a check at T+20,500 ms measures 20,500 > 20,000,
            // clears the start time and reports the timeout; earlier checks repost.
            if (distanceTime > 20 * 1000) {
                presenter.connectStartTime = 0;
                LogUtils.e("9527 连接超时，请检查摄像头是否打开");
                presenter.handler.sendMessage(presenter.handler.obtainMessage(8));
            } else {
                presenter.handler.postDelayed(presenter.connectThread, 500);
            }
        }
    }
}
