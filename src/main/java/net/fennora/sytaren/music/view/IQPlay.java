package net.fennora.sytaren.music.view;

/** A view following the QQ Music (QPlay) service connection, registered with QQMusicListener. */
public interface IQPlay {
    /**
     * Called as the QQ Music service connection changes.
     */
    void onConnected();

    void onDiscovered();

    void onDisconnected();
}
