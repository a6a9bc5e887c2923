// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): HTTP data source factory over the served ExoPlayer 2.19.1 DefaultHttpDataSource.
package com.google.android.exoplayer2.net.carman.upstream;

/** HTTP(S) reading through HttpURLConnection. */
public final class DefaultHttpDataSource {
    private DefaultHttpDataSource() {
    }

    public static final class Factory implements HttpDataSource.Factory {
        private final com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory factory =
                new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory();

        public Factory setUserAgent(String userAgent) {
            factory.setUserAgent(userAgent);
            return this;
        }

        @Override
        public com.google.android.exoplayer2.upstream.DataSource createDataSource() {
            return factory.createDataSource();
        }
    }
}
