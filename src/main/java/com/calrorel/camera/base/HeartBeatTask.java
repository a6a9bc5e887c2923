/*
 * Base for a socket heartbeat worker: subclasses implement start, stop and disconnect. They call
 * invokeSocketReceiveListener, which hands each SocketCmd to every registered listener on the main
 * thread.
 */
package com.calrorel.camera.base;

import com.calrorel.camera.base.socket.OnSocketReceiveListener;
import com.calrorel.camera.bean.SocketCmd;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;

import java.util.ArrayList;
import java.util.List;

public abstract class HeartBeatTask {
    public boolean isStopped = false;

    public abstract void start();

    public abstract void stop();

    /**
     * 特殊处理中断socket心跳线程
     */
    public abstract void disconnect();

    protected List<OnSocketReceiveListener> onSocketReceiveListenerList = new ArrayList<>();

    /**
     * This adds rather than replaces and does not check for repeats, so a listener registered
     * twice receives each command twice.
     */
    public void setOnSocketReceiveListener(OnSocketReceiveListener onWifiReceiveListener) {
        this.onSocketReceiveListenerList.add(onWifiReceiveListener);
    }

    public void removeOnSocketReceiveListener(OnSocketReceiveListener onWifiReceiveListener) {
        this.onSocketReceiveListenerList.remove(onWifiReceiveListener);
    }

    public void invokeSocketReceiveListener(SocketCmd socketCmd) {
        if (onSocketReceiveListenerList != null && !onSocketReceiveListenerList.isEmpty()) {
            // The loop runs later on the main thread. A command whose cmd is null breaks on the
            // first listener, so no listener receives it.
            ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                for (OnSocketReceiveListener onSocketReceiveListener : onSocketReceiveListenerList) {
                    if (socketCmd.getCmd() == null) {
                        break;
                    } else {
                        onSocketReceiveListener.onCmdReceive(socketCmd);
                    }
                }
            });
        }
    }
    
    /**
     * 打开录像状态监听
     */
    public void openRecordListen(){

    }
}
