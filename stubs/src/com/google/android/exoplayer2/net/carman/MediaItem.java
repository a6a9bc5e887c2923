// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): a media item, wrapping the served ExoPlayer 2.19.1 MediaItem.
package com.google.android.exoplayer2.net.carman;

import android.net.Uri;

/** A piece of media to play, given by its Uri. */
public final class MediaItem {
    private final com.google.android.exoplayer2.MediaItem item;

    private MediaItem(com.google.android.exoplayer2.MediaItem item) {
        this.item = item;
    }

    /** The served MediaItem this one stands for. */
    public com.google.android.exoplayer2.MediaItem unwrap() {
        return item;
    }

    public static final class Builder {
        private final com.google.android.exoplayer2.MediaItem.Builder builder = new com.google.android.exoplayer2.MediaItem.Builder();

        public Builder setUri(Uri uri) {
            builder.setUri(uri);
            return this;
        }

        public MediaItem build() {
            return new MediaItem(builder.build());
        }
    }
}
