// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): DASH media source over the served ExoPlayer 2.19.1 (DASH module).
package com.google.android.exoplayer2.net.carman.source.dash;

import com.google.android.exoplayer2.net.carman.MediaItem;
import com.google.android.exoplayer2.net.carman.source.MediaSource;
import com.google.android.exoplayer2.net.carman.upstream.DataSource;

/** DASH adaptive streaming media. */
public final class DashMediaSource extends MediaSource {
    private DashMediaSource(com.google.android.exoplayer2.source.MediaSource source) {
        super(source);
    }

    public static final class Factory {
        private final com.google.android.exoplayer2.source.dash.DashMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(dataSourceFactory);
        }

        public DashMediaSource createMediaSource(MediaItem mediaItem) {
            return new DashMediaSource(factory.createMediaSource(mediaItem.unwrap()));
        }
    }
}
