/*
 * Singleton forwarder for intercom actions: notifications, group exit, room join, mic toggling,
 * room start and the pre-mic check. It passes each one to a reflectively loaded
 * TencentIntercomBridgeImpl. Without that object, calls do nothing, createNotification returns
 * null and preStartMic returns false. That false makes TRTCRoomBridgeImpl.onTalkieEvent decline to
 * start a room.
 */
package net.fennora.sytaren.bridge;

import androidx.core.app.NotificationCompat;

import net.fennora.sytaren.utils.L;

public class TencentIntercomBridge implements TencentIntercomInterface {

    private static final String TAG = "TencentInterConBridge";

    private static TencentIntercomInterface sInstance;

    public static TencentIntercomInterface getImpl() {
        if (sInstance == null) {
            synchronized (TencentIntercomBridge.class) {
                if (sInstance == null) {
                    sInstance = new TencentIntercomBridge();
                }
            }
        }
        return sInstance;
    }

    private TencentIntercomInterface mImpl;

    private TencentIntercomBridge() {
        // Resolves to net.fennora.sytaren.bridge.TencentIntercomBridgeImpl.
        String targetClassImpl = String.format("%sImpl", getClass().getName());
        try {
            Class<?> targetClass = Class.forName(targetClassImpl);
            mImpl = (TencentIntercomInterface) targetClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", targetClassImpl));
        }
    }

    @Override
    public NotificationCompat.Builder createNotification() {
        // Callers must handle null, which is returned when no implementation was loaded.
        return mImpl != null ? mImpl.createNotification() : null;
    }

    @Override
    public void onExitGroup() {
        if (mImpl != null) {
            mImpl.onExitGroup();
        }
    }

    @Override
    public void onJoinTRTCRoom(String roomId, String userId) {
        if (mImpl != null) {
            mImpl.onJoinTRTCRoom(roomId, userId);
        }
    }

    @Override
    public void onTalkieEventOpenMic(boolean isOpen) {
        if (mImpl != null) {
            mImpl.onTalkieEventOpenMic(isOpen);
        }
    }

    @Override
    public void onTalkieEventRoom() {
        if (mImpl != null) {
            mImpl.onTalkieEventRoom();
        }
    }

    @Override
    public boolean preStartMic() {
        // False when unavailable, so a missing implementation blocks starting the mic or a room.
        return mImpl != null && mImpl.preStartMic();
    }

    @Override
    public void removeNotification() {
        if (mImpl != null) {
            mImpl.removeNotification();
        }
    }
}
