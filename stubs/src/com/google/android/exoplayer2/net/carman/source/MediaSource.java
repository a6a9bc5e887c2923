// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): a media source, wrapping the served ExoPlayer 2.19.1 MediaSource.
package com.google.android.exoplayer2.net.carman.source;

/** Media the player can play; built by one of the source factories. */
public class MediaSource {
    private final com.google.android.exoplayer2.source.MediaSource source;

    protected MediaSource(com.google.android.exoplayer2.source.MediaSource source) {
        this.source = source;
    }

    /** The served MediaSource this one stands for. */
    public com.google.android.exoplayer2.source.MediaSource unwrap() {
        return source;
    }
}
