/*
 * Keeps room membership and the mic and speaking flags in memory, and forwards room, mic and audio
 * requests to the intercom bridge or the audio manager. Membership means both roomId and userId
 * are set. joinTRTCRoom sets them, leaveTRTCRoom and onExitGroup clear them, and the mute,
 * recovery and in-room talkie actions act only while both are set. onStartMic, onStopMic,
 * onSpeaking and onStopSpeaking only flip flags that other code reads back through isStartMic and
 * isSpeaking.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.group.intercom.GenerateAudioManager;
import net.fennora.sytaren.utils.L;

public class TRTCRoomBridgeImpl implements TRTCRoomBridgeInterface {
    private static final String TAG = "TRTCRoomBridgeImpl";

    @Override
    public boolean isInTRTCRoom() {
        // Both ids must be non-null, so a join with a null id leaves this false.
        return roomId != null && userId != null;
    }

    private String roomId;
    private String userId;

    private boolean isSpeaking = false;
    private boolean isStartMic = false;

    @Override
    public boolean isSpeaking() {
        return isSpeaking;
    }

    @Override
    public boolean isStartMic() {
        return isStartMic;
    }

    @Override
    public void joinTRTCRoom(String strRoomId, String strUserId) {
        L.d(TAG, "joinRoom, roomId = " + strRoomId + ", userId = " + strUserId);
        this.roomId = strRoomId;
        this.userId = strUserId;
        // The ids are stored before the intercom bridge is told, so its phone and voice listeners
        // see isInTRTCRoom as true.
        TencentIntercomBridge.getImpl().onJoinTRTCRoom(strRoomId, strUserId);
    }

    @Override
    public void leaveTRTCRoom() {
        // Only clears the ids. Unlike onExitGroup, it neither notifies the intercom bridge nor
        // exits the audio room.
        roomId = null;
        userId = null;
    }

    @Override
    public void muteAllUserAudio(boolean isMute) {
        L.d(TAG, "muteAllUserAudio, mute = " + isMute +
                ", roomId = " + roomId + ", userId = " + userId);
        if (roomId != null && userId != null) {
            GenerateAudioManager.getInstance().muteAllUserAudio(isMute);
        }
    }

    @Override
    public void muteMic(boolean isMute) {
        L.d(TAG, "muteMic, mute = " + isMute +
                ", roomId = " + roomId + ", userId = " + userId);
        if (roomId != null && userId != null) {
            // The mute flag is passed unchanged to the intercom bridge, and only while in a room.
            TencentIntercomBridge.getImpl().onTalkieEventOpenMic(isMute);
        }
    }

    @Override
    public void onExitGroup() {
        L.d(TAG, "onExitGroup");
        // The intercom bridge is told first, while the ids still hold the old room. Clearing them
        // afterwards makes isInTRTCRoom false and blocks onRecoveryGroup.
        TencentIntercomBridge.getImpl().onExitGroup();
        roomId = null;
        userId = null;
    }

    @Override
    public void onRecoveryGroup() {
        L.d(TAG, "onRecoveryGroup roomId = " + roomId +
                ", userId = " + userId);
        if (roomId != null && userId != null) {
            // Re-enters the audio room with the ids kept from the last join. Does nothing after
            // leave or exit has cleared them.
            GenerateAudioManager.getInstance().enterRoom(roomId, userId);
        }
    }

    @Override
    public void onSpeaking() {
        L.d(TAG, "onSpeaking");
        isSpeaking = true;
    }

    @Override
    public void onStartMic() {
        L.d(TAG, "onStartMic");
        isStartMic = true;
    }

    @Override
    public void onStopMic() {
        L.d(TAG, "onStopMic");
        isStartMic = false;
    }

    @Override
    public void onStopSpeaking() {
        L.d(TAG, "onStopSpeaking");
        isSpeaking = false;
    }

    @Override
    public void onTalkieEvent() {
        L.d(TAG, "onTalkieEvent");
        // In a room, the talk event toggles the mic using the current isStartMic flag. Outside a
        // room, it asks for a new room only if preStartMic, reached through the TRTCRoomBridge
        // singleton, allows it.
        if (roomId != null && userId != null) {
            TencentIntercomBridge.getImpl().onTalkieEventOpenMic(isStartMic);
        } else {
            if (TRTCRoomBridge.getImpl().preStartMic()) {
                TencentIntercomBridge.getImpl().onTalkieEventRoom();
            } else {
                L.d(TAG, "onTalkieEvent, preStartMic failed");
            }
        }
    }

    @Override
    public boolean preStartMic() {
        return TencentIntercomBridge.getImpl().preStartMic();
    }

    @Override
    public void setVolumeDown() {
        // Passes 20 to lower the volume; setVolumeRecovery restores it with 100.
        GenerateAudioManager.getInstance().setVolume(20);
    }

    @Override
    public void setVolumeRecovery() {
        GenerateAudioManager.getInstance().setVolume(100);
    }
}
