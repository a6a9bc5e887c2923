// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): data source factory over the served ExoPlayer 2.19.1 DefaultDataSourceFactory.
package com.google.android.exoplayer2.net.carman.upstream;

import android.content.Context;

/** Reads local files, assets and content URIs itself, and http(s) through the given factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final com.google.android.exoplayer2.upstream.DefaultDataSourceFactory factory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        factory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, userAgent);
    }

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseFactory) {
        factory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, baseFactory);
    }

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter, DataSource.Factory baseFactory) {
        factory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context,
                bandwidthMeter == null ? null : bandwidthMeter.unwrap(context), baseFactory);
    }

    @Override
    public com.google.android.exoplayer2.upstream.DataSource createDataSource() {
        return factory.createDataSource();
    }
}
