// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): data source, the served ExoPlayer 2.19.1 interface.
package com.google.android.exoplayer2.net.carman.upstream;

/** Reads media bytes. */
public interface DataSource extends com.google.android.exoplayer2.upstream.DataSource {

    /** Makes DataSources; the served ExoPlayer's factory type. */
    interface Factory extends com.google.android.exoplayer2.upstream.DataSource.Factory {
    }
}
