// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): progressive (plain file) media source over the served ExoPlayer 2.19.1.
package com.google.android.exoplayer2.net.carman.source;

import com.google.android.exoplayer2.net.carman.MediaItem;
import com.google.android.exoplayer2.net.carman.upstream.DataSource;

/** Media played from a single file or stream (mp3, mp4, aac ...). */
public final class ProgressiveMediaSource extends MediaSource {
    private ProgressiveMediaSource(com.google.android.exoplayer2.source.MediaSource source) {
        super(source);
    }

    public static final class Factory {
        private final com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(factory.createMediaSource(mediaItem.unwrap()));
        }
    }
}
