package net.sytaren.baidumap.inter;

/**
 * Voice-room state shown by the group map: microphone, mute, room entered, speaking volume.
 */
public interface TrtcInfoCallback {
    /**
     * Each call carries the new state, not a toggle.
     */
    void isOpenMic(boolean isOpenMic);

    void isMute(boolean isMute);

    void isEnterRoom(boolean isEnterRoom);

    void setVolume(int volume);
}
