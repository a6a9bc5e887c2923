// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): track selection parameters, wrapping the served ExoPlayer 2.19.1 ones.
package com.google.android.exoplayer2.net.carman.trackselection;

import android.content.Context;

/** Constraints on which tracks the player picks. */
public final class TrackSelectionParameters {
    private final com.google.android.exoplayer2.trackselection.TrackSelectionParameters parameters;

    private TrackSelectionParameters(com.google.android.exoplayer2.trackselection.TrackSelectionParameters parameters) {
        this.parameters = parameters;
    }

    /** The served parameters these stand for. */
    public com.google.android.exoplayer2.trackselection.TrackSelectionParameters unwrap() {
        return parameters;
    }

    public static final class Builder {
        private final com.google.android.exoplayer2.trackselection.TrackSelectionParameters.Builder builder;

        public Builder(Context context) {
            builder = new com.google.android.exoplayer2.trackselection.TrackSelectionParameters.Builder(context);
        }

        public TrackSelectionParameters build() {
            return new TrackSelectionParameters(builder.build());
        }
    }
}
