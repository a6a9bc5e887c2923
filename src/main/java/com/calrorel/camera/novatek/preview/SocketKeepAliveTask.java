/*
 * Keeps the presenter's camera socket alive by reposting itself on the presenter's handler every
 * 2000 ms while socketKeepAlive is true. Once the flag is false, the next run does nothing and the
 * cycle ends.
 */
package com.calrorel.camera.novatek.preview;

import android.net.wifi.WifiInfo;

import java.io.IOException;

public final class SocketKeepAliveTask implements Runnable {

    public final NovatekPreviewPresenter presenter;

    public SocketKeepAliveTask(NovatekPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {

        if (presenter.socketKeepAlive) {
            try {
                // A connected socket gets one urgent byte as a probe; an IOException from it marks
                // the socket not ready and reconnects.
                if (presenter.socket != null && presenter.socket.isConnected()) {
                    presenter.socket.sendUrgentData(0xFF);
                } else {
                    WifiInfo info = presenter.wifiManager.getConnectionInfo();
                    // Reconnect only when Wi-Fi reports a network (id not -1); otherwise just wait
                    // for the next tick.
                    if (info != null && info.getNetworkId() != -1) {
                        // 连接失败，设置回false
                        presenter.socketReady = false;
                        presenter.connectSocket();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // 连接异常，设置回false
                presenter.socketReady = false;
                presenter.connectSocket();
            }

            presenter.handler.postDelayed(this, 2000);
        }
    }
}
