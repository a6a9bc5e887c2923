/*
 * Checks the camera socket once, then schedules the next check. A connected socket gets an urgent
 * byte. A missing or unconnected socket clears the connected flag and calls startSocket only when
 * Wi-Fi is up. A failed send does so regardless of Wi-Fi.
 */
package com.calrorel.camera.yizhi.socket;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;

public final class HeartbeatTask implements Runnable {
    public final YizhiSocket socket;

    public HeartbeatTask(YizhiSocket socket) {
        this.socket = socket;
    }

    @Override
    public final void run() {
        try {
            // an urgent byte probes the connection; a failure triggers a reconnect
            if (socket.socket != null && socket.socket.isConnected()) {
                socket.socket.sendUrgentData(0xFF);
            } else {
                if (NetworkUtils.isWifiConnected()) {
                    socket.connected = false;
                    socket.startSocket();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            socket.connected = false;
            socket.startSocket();
        }
        // Runs after both branches and after the IOException handler. The handler's message 0 then
        // spawns a new thread for this task, so probing repeats every 2000 ms.
        socket.heartbeatHandler.sendEmptyMessageDelayed(0, 2000);
    }
}
