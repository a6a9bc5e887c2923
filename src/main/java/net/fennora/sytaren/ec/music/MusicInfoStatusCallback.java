package net.fennora.sytaren.ec.music;

/** The playing music's state, for the app's own music widgets. */
public interface MusicInfoStatusCallback {
    void onPlay(MusicInfo info);

    void onPause(MusicInfo info);

    /**
     * No MusicInfo comes with this, because nothing is left to play.
     */
    void onPlayListEmpty();
}
