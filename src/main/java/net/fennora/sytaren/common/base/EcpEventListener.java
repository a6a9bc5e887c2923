package net.fennora.sytaren.common.base;

import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;

/** Key and media events coming from the car (ECP), handled by the app's event bridge. */
public interface EcpEventListener {
    /**
     * fromPlace tells where the key came from. It is passed through as given.
     */
    void musicPlayPause(String fromPlace);

    void onBackEvent();

    void onModeEvent();

    void onMusicNextEvent(String fromPlace);

    void onMusicPauseEvent();

    void onMusicPlayPauseEvent(String fromPlace);

    void onMusicPrevEvent(String fromPlace);

    void onNavigationEvent();

    void onPlayingEvent();

    void onSpeechEvent();

    void onTakieCancelMuteEvent();

    void onTakieEvent();

    void onTakieMuteEvent();

    void onTakieSwitchMuteEvent();

    void onVolumeDownEvent();

    void onVolumeUpEvent();

    /**
     * Called with the audio type whose VR speech ended.
     */
    void onVrSpeakEnd(ECP_AUDIO_TYPE type);

    /**
     * Registers the callback that the music keys are forwarded to.
     */
    void setMusicControlEventCallback(MusicControlEventCallback musicControlCallback);
}
