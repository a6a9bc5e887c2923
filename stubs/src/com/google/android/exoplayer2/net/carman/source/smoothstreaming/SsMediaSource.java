// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): SmoothStreaming media source over the served ExoPlayer 2.19.1 (SmoothStreaming module).
package com.google.android.exoplayer2.net.carman.source.smoothstreaming;

import com.google.android.exoplayer2.net.carman.MediaItem;
import com.google.android.exoplayer2.net.carman.source.MediaSource;
import com.google.android.exoplayer2.net.carman.upstream.DataSource;

/** SmoothStreaming adaptive streaming media. */
public final class SsMediaSource extends MediaSource {
    private SsMediaSource(com.google.android.exoplayer2.source.MediaSource source) {
        super(source);
    }

    public static final class Factory {
        private final com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(dataSourceFactory);
        }

        public SsMediaSource createMediaSource(MediaItem mediaItem) {
            return new SsMediaSource(factory.createMediaSource(mediaItem.unwrap()));
        }
    }
}
