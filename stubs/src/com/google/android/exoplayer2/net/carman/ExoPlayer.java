// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): ExoPlayer and its builder, handing on to the served ExoPlayer 2.19.1.
package com.google.android.exoplayer2.net.carman;

import android.content.Context;

import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.net.carman.source.MediaSource;
import com.google.android.exoplayer2.net.carman.trackselection.TrackSelectionParameters;

/** A Player that plays MediaSources. */
public interface ExoPlayer extends Player {

    void setMediaSource(MediaSource mediaSource, long startPositionMs);

    /** Sets the source and prepares it in one call. */
    void prepare(MediaSource mediaSource);

    void setTrackSelectionParameters(TrackSelectionParameters parameters);

    final class Builder {
        private final com.google.android.exoplayer2.ExoPlayer.Builder builder;

        public Builder(Context context, RenderersFactory renderersFactory) {
            builder = new com.google.android.exoplayer2.ExoPlayer.Builder(context, renderersFactory);
        }

        /** Builds the player on the calling thread, which must have a Looper; calls must come from it. */
        public ExoPlayer build() {
            return new ExoPlayerAdapter(builder.build());
        }
    }
}
