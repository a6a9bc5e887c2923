package net.fennora.sytaren.music.constant;

/**
 * Music events posted on the EventBus as strings; VALUE is the string posted.
 */
public enum EventConstants {
    /**
     * A voice request replaced the play list.
     */
    MUSIC_SPEECH_CHANGE_AUDIOLIST("music_speech_change_audiolist"),
    /**
     * A track started playing.
     */
    MUSIC_START_PLAYING("music_start_playing"),
    /**
     * A download (cover, list) finished.
     */
    DOWNLOAD_COMPLETE("download_complete"),
    ON_GET_PIC_COMPLETE("on_get_pic_complete"),
    QQ_ADD_FAVOURITE("qq_add_favourite"),
    QQ_REMOVE_FAVOURITE("qq_remove_favourite"),
    QQ_FAVOURITE_STATE_CHANGE("qq_favourite_state_change");

    /**
     * VALUE is the string that gets posted; changing it breaks any receiver still comparing
     * against the old string.
     */
    public final String VALUE;

    EventConstants(String value) {
        this.VALUE = value;
    }
}
