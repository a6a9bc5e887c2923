// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): HLS media source over the served ExoPlayer 2.19.1 (HLS module).
package com.google.android.exoplayer2.net.carman.source.hls;

import com.google.android.exoplayer2.net.carman.MediaItem;
import com.google.android.exoplayer2.net.carman.source.MediaSource;
import com.google.android.exoplayer2.net.carman.upstream.DataSource;

/** HLS adaptive streaming media. */
public final class HlsMediaSource extends MediaSource {
    private HlsMediaSource(com.google.android.exoplayer2.source.MediaSource source) {
        super(source);
    }

    public static final class Factory {
        private final com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory);
        }

        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(factory.createMediaSource(mediaItem.unwrap()));
        }
    }
}
