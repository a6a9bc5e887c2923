/*
 * Keeps one TCP connection to the camera and fans its status events out to registered listeners.
 * startSocket connects on a background executor and starts a MessageReader thread, which schedules
 * HeartbeatHandler on the main looper. Each heartbeat spawns a HeartbeatTask thread that probes or
 * reconnects and then reschedules itself. These threads share the socket field and the connected
 * flag, and clearing connected ends the reader loop. The class implements the listener interface
 * itself and forwards each callback to every queued listener.
 */
package com.calrorel.camera.yizhi.socket;

import com.calrorel.gkdnavi.utils.WifiUtil;

import android.net.Network;
import android.os.Looper;

import com.calrorel.camera.DvrPreviewStateListener;
import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.gkdnavi.net.NetWorkClient4G;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

public class YizhiSocket implements DvrPreviewStateListener {

    public static YizhiSocket instance;

    /**
     * Set true only after connect succeeds; MessageReader loops only while it stays true.
     */
    public boolean connected;
    public Socket socket;
    public final HeartbeatTask heartbeatTask = new HeartbeatTask(this);
    public final HeartbeatHandler heartbeatHandler = new HeartbeatHandler( this, Looper.getMainLooper());
    public DvrPreviewStateListener dvrStateListener;
    public final ConcurrentLinkedQueue<DvrPreviewStateListener> listeners = new ConcurrentLinkedQueue<DvrPreviewStateListener>();

    public final MessageReader messageReader = new MessageReader(this);

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static YizhiSocket getInstance() {
        if (instance == null) {
            instance = new YizhiSocket();
        }
        return instance;
    }

    /**
     * Duplicates are ignored, so a listener added twice gets each callback once; both this method
     * and removal lock on the instance.
     */
    public synchronized void addDvrStateListener(DvrPreviewStateListener dvrStateListener) {
        if (listeners.contains(dvrStateListener)) {
            return;
        }
        listeners.add(dvrStateListener);
    }

    public synchronized void removeDvrStateListener(DvrPreviewStateListener dvrStateListener) {
        listeners.remove(dvrStateListener);
    }

    public void setDvrStateListener(DvrPreviewStateListener dvrStateListener) {
        this.dvrStateListener = dvrStateListener;
    }

    /**
     * Returns at once; the blocking connect runs on the disk-IO executor.
     */
    public void startSocket() {
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            try {
                // prefer the Wi-Fi network so the camera stays reachable while mobile data is active
                Network network = NetWorkClient4G.getInstance().getWifiNetwork();
                if (network != null) {
                    socket = network.getSocketFactory().createSocket();
                } else {
                    socket = new Socket();
                }
                // Host comes from WifiUtil, port from YizhiCamera, with a 5000 ms timeout. On
                // failure the field keeps an unconnected socket and no reader starts. The next
                // heartbeat then sees it unconnected and retries while on Wi-Fi.
                socket.connect(new InetSocketAddress(WifiUtil.getInstance().getCameraHostName(), YizhiCamera.getInstance().socketPort), 5000);
                connected = true;
                // connected must already be true here, or the reader's loop would exit on its
                // first check.
                new Thread(messageReader).start();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        });
    }

    /**
     * Pending heartbeat messages are not removed here, so a later heartbeat that finds the socket
     * null reconnects when Wi-Fi is up.
     */
    public void stopSocket() {
        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
            socket = null;
            connected = false;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void audioChange(boolean isOpen) {
        // Iterating a ConcurrentLinkedQueue does not throw if listeners are added or removed
        // during dispatch.
        for (DvrPreviewStateListener stateListener: listeners) {
            stateListener.audioChange(isOpen);
        }
    }

    @Override
    public void showBattery(int value) {
        for (DvrPreviewStateListener stateListener: listeners) {
            stateListener.showBattery(value);
        }
    }

    @Override
    public void showRecordState(boolean isRecord) {
        for (DvrPreviewStateListener stateListener: listeners) {
            stateListener.showRecordState(isRecord);
        }
    }
    @Override
    public void showSdStatus(int errorCode) {
        for (DvrPreviewStateListener stateListener: listeners) {
            stateListener.showSdStatus(errorCode);
        }
    }
}
