// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): cache-backed data source factory over the served ExoPlayer 2.19.1 CacheDataSource.
package com.google.android.exoplayer2.net.carman.upstream.cache;

import com.google.android.exoplayer2.net.carman.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSink;

/** Reads from a Cache, falling back to an upstream source. */
public final class CacheDataSource {
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = com.google.android.exoplayer2.upstream.cache.CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR;

    private CacheDataSource() {
    }

    public static final class Factory implements DataSource.Factory {
        private final com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory factory =
                new com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory();

        public Factory setCache(Cache cache) {
            factory.setCache(cache.unwrap());
            return this;
        }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstreamFactory) {
            factory.setUpstreamDataSourceFactory(upstreamFactory);
            return this;
        }

        /** null makes the cache read-only. */
        public Factory setCacheWriteDataSinkFactory(DataSink.Factory sinkFactory) {
            factory.setCacheWriteDataSinkFactory(sinkFactory);
            return this;
        }

        public Factory setFlags(int flags) {
            factory.setFlags(flags);
            return this;
        }

        @Override
        public com.google.android.exoplayer2.upstream.DataSource createDataSource() {
            return factory.createDataSource();
        }
    }
}
