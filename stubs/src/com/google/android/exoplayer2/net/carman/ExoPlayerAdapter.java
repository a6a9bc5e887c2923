// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): ExoPlayer implementation that forwards to a served ExoPlayer 2.19.1 instance.
package com.google.android.exoplayer2.net.carman;

import com.google.android.exoplayer2.net.carman.source.MediaSource;
import com.google.android.exoplayer2.net.carman.trackselection.TrackSelectionParameters;

/** Forwards every call to the wrapped player, and its events to the fork's listeners. */
final class ExoPlayerAdapter implements ExoPlayer {
    private final com.google.android.exoplayer2.ExoPlayer player;

    ExoPlayerAdapter(com.google.android.exoplayer2.ExoPlayer player) {
        this.player = player;
    }

    @Override
    public void addListener(Listener listener) {
        player.addListener(new ListenerBridge(listener));
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    @Override
    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    @Override
    public int getPlaybackState() {
        return player.getPlaybackState();
    }

    @Override
    public void setMediaSource(MediaSource mediaSource, long startPositionMs) {
        player.setMediaSource(mediaSource.unwrap(), startPositionMs);
    }

    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        player.setMediaSource(mediaSource.unwrap());
        player.prepare();
    }

    @Override
    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        player.setTrackSelectionParameters(parameters.unwrap());
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void stop(boolean reset) {
        player.stop();
        if (reset) {
            player.clearMediaItems();
        }
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    @Override
    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    /** Turns the served player's events into the fork's listener calls. */
    private static final class ListenerBridge implements com.google.android.exoplayer2.Player.Listener {
        private final Listener listener;

        ListenerBridge(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            listener.onIsLoadingChanged(isLoading);
            listener.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onPlayerError(com.google.android.exoplayer2.PlaybackException error) {
            listener.onPlayerError(new PlaybackException(error));
        }

        @Override
        public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters parameters) {
            listener.onPlaybackParametersChanged(new PlaybackParameters(parameters.speed, parameters.pitch));
        }

        @Override
        public void onPositionDiscontinuity(com.google.android.exoplayer2.Player.PositionInfo oldPosition,
                                            com.google.android.exoplayer2.Player.PositionInfo newPosition, int reason) {
            listener.onPositionDiscontinuity(reason);
            if (reason == com.google.android.exoplayer2.Player.DISCONTINUITY_REASON_SEEK) {
                listener.onSeekProcessed();
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            listener.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            listener.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ListenerBridge && ((ListenerBridge) o).listener == listener;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener);
        }
    }
}
