// Stand-in for wlf FileDownloader (org.wlf.filedownloader): per-download configuration.
package org.wlf.filedownloader;

/** Settings of one download; a negative retry count means "use the global one". */
public final class DownloadConfiguration {
    final int retryDownloadTimes;

    private DownloadConfiguration(Builder builder) {
        retryDownloadTimes = builder.retryDownloadTimes;
    }

    public static final class Builder {
        private int retryDownloadTimes = -1;

        public Builder configRetryDownloadTimes(int times) {
            retryDownloadTimes = Math.max(0, times);
            return this;
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(this);
        }
    }
}
