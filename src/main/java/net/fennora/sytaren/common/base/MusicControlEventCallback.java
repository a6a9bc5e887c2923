package net.fennora.sytaren.common.base;

/** Music keys of the car, passed to the phone's music control. */
public interface MusicControlEventCallback {
    /**
     * Unlike EcpEventListener's music events, these carry no fromPlace.
     */
    void onNextEvent();

    void onPlayPauseEvent();

    void onPrevEvent();
}
