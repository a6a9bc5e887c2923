/*
 * Abstract base for a camera socket connection, where subclasses implement start and close. The
 * base keeps a list of command listeners and calls them on the main thread for each received
 * command. EventListener with its Event codes is a separate single-listener path for state changes
 * such as recording or SD card events.
 */
package com.calrorel.camera.base;

import com.calrorel.camera.base.socket.OnSocketReceiveListener;
import com.calrorel.camera.bean.SocketCmd;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public abstract class CameraScoket {
    /**
     * Holds the runtime subclass's simple name, not CameraScoket.
     */
    protected String TAG;
    @Deprecated
    protected EventListener mEventListener;
    protected List<OnSocketReceiveListener> onSocketReceiveListenerList;

    public CameraScoket() {
        TAG = getClass().getSimpleName();
        onSocketReceiveListenerList = new ArrayList<>();
    }

    public abstract void start();

    public abstract void close();

    /**
     * Posts nothing while no listener is registered. Inside the posted task, a command whose
     * getCmd is null reaches no listener at all.
     */
    public void invokeSocketReceiveListener(SocketCmd cmd) {
        if ((onSocketReceiveListenerList != null) && (!onSocketReceiveListenerList.isEmpty())) {
            ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                for (OnSocketReceiveListener l : onSocketReceiveListenerList) {
                    if (cmd.getCmd() == null) {
                        break;
                    } else {
                        l.onCmdReceive(cmd);
                    }
                }
            });
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per command, and one
     * remove takes out only one entry.
     */
    public void setOnSocketReceiveListener(OnSocketReceiveListener l) {
        if (onSocketReceiveListenerList == null) {
            onSocketReceiveListenerList = new ArrayList<>();
        }
        onSocketReceiveListenerList.add(l);
    }

    public void setOnEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    public void removeSocketReceiveListener(OnSocketReceiveListener l) {
        if ((onSocketReceiveListenerList != null) && (!onSocketReceiveListenerList.isEmpty())) {
            onSocketReceiveListenerList.remove(l);
        }
    }

    //建立连接、开始录音、结束录音等改变状态的事件
    public interface EventListener {
        void onEvent(@Event int event);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {
        //连接
        int CONNECTED = 0;
        //开始录像
        int START_RECORD = 1;
        //录像停止
        int STOP_RECORD = 2;
        //开始录音
        int START_MIC = 4;
        //结束录音
        int STOP_MIC = 5;
        //连接断开
        int DISCONNECT = 6;

        //插入SD卡
        int SDCARD_PUSH = 15;
        //拔出SD卡
        int SDCARD_PULL = 20;

        //开始紧急录像
        int START_EMER_RECORD = 16;
        //停止紧急录像
        int STOP_EMER_RECORD = 18;
        //开始手动录像
        int START_MANUAL_RECORD = 19;
        //停止手动录像
        int STOP_MANUAL_RECORD = 17;
        //拍照成功
        int TAKE_PHOTO_SUCCESS = 21;
        //直接切换到录像模式
        int CHANGE_TO_MOVIE_MODE = 12;
    }
}
