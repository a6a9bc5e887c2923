// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): cache evictor that never evicts.
package com.google.android.exoplayer2.net.carman.upstream.cache;

import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;

/** Keeps every cached span: the cache grows until content is removed by hand. */
public final class NoOpCacheEvictor implements CacheEvictor {
    @Override
    public boolean requiresCacheSpanTouches() {
        return false;
    }

    @Override
    public void onCacheInitialized() {
    }

    @Override
    public void onStartFile(com.google.android.exoplayer2.upstream.cache.Cache cache, String key, long position, long length) {
    }

    @Override
    public void onSpanAdded(com.google.android.exoplayer2.upstream.cache.Cache cache, CacheSpan span) {
    }

    @Override
    public void onSpanRemoved(com.google.android.exoplayer2.upstream.cache.Cache cache, CacheSpan span) {
    }

    @Override
    public void onSpanTouched(com.google.android.exoplayer2.upstream.cache.Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {
    }
}
