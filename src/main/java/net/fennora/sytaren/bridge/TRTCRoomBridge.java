/*
 * Lazily creates one shared forwarder for TRTC room calls. It loads, by reflection, the class
 * named after itself with "Impl" appended, and passes every interface call to that object. If the
 * class cannot be found or created, the failure is logged and every call becomes a no-op, with the
 * boolean queries answering false. Callers reach it through getImpl and never construct it
 * themselves.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class TRTCRoomBridge implements TRTCRoomBridgeInterface {
    private static final String TAG = "TRTCRoomBridge";

    private static TRTCRoomBridgeInterface sInstance;

    /**
     * The first caller builds the instance inside a lock on the class. Later calls skip the lock
     * and return the cached instance.
     */
    public static TRTCRoomBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (TRTCRoomBridge.class) {
                if (sInstance == null) {
                    sInstance = new TRTCRoomBridge();
                }
            }
        }
        return sInstance;
    }

    private TRTCRoomBridgeInterface mImpl;
    private TRTCRoomBridge() {
        // For this class the name resolves to net.fennora.sytaren.bridge.TRTCRoomBridgeImpl. That
        // class needs an accessible no-argument constructor and must implement
        // TRTCRoomBridgeInterface, or the cast throws and is caught below.
        String targetClassImpl = String.format("%sImpl", getClass().getName());
        try {
            Class<?> targetClass = Class.forName(targetClassImpl);
            mImpl = (TRTCRoomBridgeInterface) targetClass.newInstance();
        } catch (Exception e) {
            // Any failure leaves mImpl null for the life of the singleton, because this
            // constructor runs only once.
            L.e(TAG, String.format("not support %s", targetClassImpl));
        }
    }

    @Override
    public void joinTRTCRoom(String roomId, String userId) {
        if (mImpl != null)
            mImpl.joinTRTCRoom(roomId, userId);
    }

    @Override
    public boolean isInTRTCRoom() {
        // Short-circuits to false when nothing was loaded, so the queries below report not in a
        // room, not speaking, mic not started and pre-start refused.
        return mImpl != null && mImpl.isInTRTCRoom();
    }

    @Override
    public void leaveTRTCRoom() {
        if (mImpl != null)
            mImpl.leaveTRTCRoom();
    }

    @Override
    public void onStartMic() {
        if (mImpl != null)
            mImpl.onStartMic();
    }

    @Override
    public void onStopMic() {
        if (mImpl != null)
            mImpl.onStopMic();
    }

    @Override
    public void onSpeaking() {
        if (mImpl != null)
            mImpl.onSpeaking();
    }

    @Override
    public void onStopSpeaking() {
        if (mImpl != null)
            mImpl.onStopSpeaking();
    }

    @Override
    public boolean isSpeaking() {
        return mImpl != null && mImpl.isSpeaking();
    }

    @Override
    public boolean isStartMic() {
        return mImpl != null && mImpl.isStartMic();
    }

    @Override
    public boolean preStartMic() {
        return mImpl != null && mImpl.preStartMic();
    }

    @Override
    public void setVolumeDown() {
        if (mImpl != null)
            mImpl.setVolumeDown();
    }

    @Override
    public void setVolumeRecovery() {
        if (mImpl != null)
            mImpl.setVolumeRecovery();
    }

    @Override
    public void muteMic(boolean isMute) {
        if (mImpl != null)
            mImpl.muteMic(isMute);
    }

    @Override
    public void muteAllUserAudio(boolean isMute) {
        if (mImpl != null)
            mImpl.muteAllUserAudio(isMute);
    }

    @Override
    public void onExitGroup() {
        if (mImpl != null)
            mImpl.onExitGroup();
    }

    @Override
    public void onRecoveryGroup() {
        if (mImpl != null)
            mImpl.onRecoveryGroup();
    }

    @Override
    public void onTalkieEvent() {
        if (mImpl != null)
            mImpl.onTalkieEvent();
    }
}
