// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): bandwidth meter over the served ExoPlayer 2.19.1 DefaultBandwidthMeter.
package com.google.android.exoplayer2.net.carman.upstream;

import android.content.Context;

/** Estimates network bandwidth from the transfers of the data sources it is given to. */
public final class DefaultBandwidthMeter {
    private com.google.android.exoplayer2.upstream.DefaultBandwidthMeter meter;

    public DefaultBandwidthMeter() {
    }

    /** The served meter, made on first use (it needs a Context). */
    public synchronized com.google.android.exoplayer2.upstream.DefaultBandwidthMeter unwrap(Context context) {
        if (meter == null) {
            meter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(context).build();
        }
        return meter;
    }
}
