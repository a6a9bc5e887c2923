package net.fennora.sytaren.group.intercom;

/**
 * The intercom state the map and car screens show: microphone, mute, room and own volume.
 */
public interface TrtcCallbackInterface<T> {
    void isOpenMic(boolean isOpenMic);

    void isMute(boolean isMute);

    void isEnterRoom(boolean isEnterRoom);

    /**
     * The rider's own volume, as the intercom reports it.
     */
    void setVolume(int volume);
}
