/*
 * Relays TRTC audio state from GenerateAudioManager to the Baidu group layer: init registers one
 * callback and release removes it. Each state event is first stored in GroupInfoManager and then
 * fanned out to every registered TrtcInfoCallback.
 */
package net.sytaren.engine.map;

import net.sytaren.baidumap.inter.TrtcInfoCallback;
import net.sytaren.baidumap.utils.GroupInfoManager;
import net.fennora.sytaren.group.intercom.GenerateAudioManager;
import net.fennora.sytaren.group.intercom.TrtcCallbackInterface;

public class TrtcInfoManager {
    /**
     * Volatile for the double-checked locking in get().
     */
    private static volatile TrtcInfoManager mInstance = null;

    public static TrtcInfoManager get() {
        if (mInstance == null) {
            synchronized (TrtcInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new TrtcInfoManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * init and release pass the same field instance, so release undoes a prior init.
     */
    public void init() {
        GenerateAudioManager.getInstance().addTrtcCallbackInterface(trtcCallbackInterface);
    }

    /**
     * Storing the value before fanning out lets both callbacks and later readers of
     * GroupInfoManager see the same value.
     */
    private TrtcCallbackInterface trtcCallbackInterface = new TrtcCallbackInterface() {
        @Override
        public void isOpenMic(boolean isOpenMic) {
            GroupInfoManager.get().setOpenMic(isOpenMic);
            for (TrtcInfoCallback trtc : GroupInfoManager.get().getTrtcCallbackList()) {
                trtc.isOpenMic(isOpenMic);
            }
        }

        @Override
        public void isMute(boolean isMute) {
            GroupInfoManager.get().setMute(isMute);
            for (TrtcInfoCallback trtc : GroupInfoManager.get().getTrtcCallbackList()) {
                trtc.isMute(isMute);
            }
        }

        @Override
        public void isEnterRoom(boolean isEnterRoom) {
            GroupInfoManager.get().setEnterRoom(isEnterRoom);
            for (TrtcInfoCallback trtc : GroupInfoManager.get().getTrtcCallbackList()) {
                trtc.isEnterRoom(isEnterRoom);
            }
        }

        // Volume is only forwarded, not stored in GroupInfoManager.
        @Override
        public void setVolume(int volume) {
            for (TrtcInfoCallback trtc : GroupInfoManager.get().getTrtcCallbackList()) {
                trtc.setVolume(volume);
            }
        }
    };

    public void release() {
        GenerateAudioManager.getInstance().removeTrtcCallbackInterface(trtcCallbackInterface);
    }
}
