package net.fennora.sytaren.bridge;

/**
 * The group voice intercom (TRTC room) as the rest of the app drives it.
 */
public interface TRTCRoomBridgeInterface {
    /**
     * Both ids are Strings, so swapping roomId and userId still compiles.
     */
    void joinTRTCRoom(String roomId, String userId);

    boolean isInTRTCRoom();

    void leaveTRTCRoom();

    void onStartMic();

    void onStopMic();

    void onSpeaking();

    void onStopSpeaking();

    boolean isSpeaking();

    boolean isStartMic();

    /**
     * Returns a boolean, unlike onStartMic, so callers can check it first.
     */
    boolean preStartMic();

    void setVolumeDown();

    void setVolumeRecovery();

    void muteMic(boolean isMute);

    void muteAllUserAudio(boolean isMute);

    void onExitGroup();

    void onRecoveryGroup();

    void onTalkieEvent();
}
