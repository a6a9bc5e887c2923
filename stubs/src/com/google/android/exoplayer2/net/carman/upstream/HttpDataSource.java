// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): HTTP data source types.
package com.google.android.exoplayer2.net.carman.upstream;

import java.io.IOException;

/** A DataSource that reads over HTTP. */
public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
    }

    /** An HTTP read failed; the served ExoPlayer's own exception is the cause. */
    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
