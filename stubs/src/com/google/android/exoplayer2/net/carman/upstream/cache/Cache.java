// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): media cache.
package com.google.android.exoplayer2.net.carman.upstream.cache;

/** A cache of media bytes. */
public interface Cache {
    /** Releases the cache and its folder lock. */
    void release();

    /** The served ExoPlayer cache this one stands for. */
    com.google.android.exoplayer2.upstream.cache.Cache unwrap();
}
