/*
 * Process-wide hub that owns the status heartbeat and passes its card and recording events to
 * registered listeners. The heartbeat reports to this manager, which calls every listener in the
 * order it was added. Because the queue is concurrent, listeners can be added or removed while an
 * event is being delivered. stopHeartBeat only flags the loop to end, so the old thread runs until
 * its current cycle finishes.
 */
package com.calrorel.camera.yizhi;

import com.calrorel.camera.DvrStateListener;
import com.calrorel.camera.EventEnum;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @Description: SDK SDCard状态管理器
 */
public class YiZhiDvrManager implements DvrStateListener {

    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    public static volatile YiZhiDvrManager instance;

    public final ConcurrentLinkedQueue<DvrStateListener> stateListeners = new ConcurrentLinkedQueue<>();

    public YiZhiHeartBeat heartBeat;

    public static YiZhiDvrManager getInstance() {
        if (instance == null) {
            synchronized (YiZhiDvrManager.class) {
                if (instance == null) {
                    instance = new YiZhiDvrManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addDvrStateListener(DvrStateListener dvrStateListener) {
        // The method is synchronized, so this check and the add are atomic against other adds and
        // removes, and a listener is never queued twice.
        if (stateListeners.contains(dvrStateListener)) {
            return;
        }
        stateListeners.add(dvrStateListener);
    }

    @Override
    public void onEventEnum(EventEnum type)  {
        for (DvrStateListener stateListener : stateListeners) {
            stateListener.onEventEnum(type);
        }
    }

    @Override
    public void onRecordStatusChange(boolean isRecording) {
        for (DvrStateListener stateListener : stateListeners) {
            stateListener.onRecordStatusChange(isRecording);
        }
    }

    public synchronized void removeDvrStateListener(DvrStateListener dvrStateListener) {
        stateListeners.remove(dvrStateListener);
    }

    /**
     * 开始心跳，5s发一次，查询是否录像中
     */
    public void startHeartBeat() {
        // A running heartbeat is kept as it is; a stopped or absent one is replaced by a new
        // thread.
        if (heartBeat != null && !heartBeat.isStop()) {
            return;
        }
        heartBeat = new YiZhiHeartBeat();
        heartBeat.setDvrStateListener(this);
        new Thread(heartBeat).start();
    }

    /**
     * 停止心跳
     */
    public void stopHeartBeat() {
        if (heartBeat != null && !heartBeat.isStop()) {
            // The thread may still deliver the events of a cycle in progress before it sees the
            // flag and exits.
            heartBeat.stop();
            heartBeat = null;
        }
    }
}
