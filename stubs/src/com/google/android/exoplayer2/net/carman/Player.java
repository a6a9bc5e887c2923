// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): the player API; the work is handed to the served ExoPlayer 2.19.1.
package com.google.android.exoplayer2.net.carman;

/** A media player; the states are those of ExoPlayer. */
public interface Player {
    int STATE_IDLE = com.google.android.exoplayer2.Player.STATE_IDLE;
    int STATE_BUFFERING = com.google.android.exoplayer2.Player.STATE_BUFFERING;
    int STATE_READY = com.google.android.exoplayer2.Player.STATE_READY;
    int STATE_ENDED = com.google.android.exoplayer2.Player.STATE_ENDED;

    void addListener(Listener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void prepare();

    void seekTo(long positionMs);

    /** Stops playback; the loaded media stays. */
    void stop();

    /** Stops playback; with reset the loaded media is also dropped. */
    void stop(boolean reset);

    void release();

    void setVolume(float volume);

    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();

    int getBufferedPercentage();

    /** Player events; every callback defaults to doing nothing. */
    interface Listener {
        default void onIsLoadingChanged(boolean isLoading) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        /** Called once a seek has been applied (after the seek's position discontinuity). */
        default void onSeekProcessed() {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }
    }
}
