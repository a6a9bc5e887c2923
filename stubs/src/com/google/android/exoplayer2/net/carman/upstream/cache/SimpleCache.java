// Stand-in for the ExoPlayer "net.carman" fork (com.google.android.exoplayer2.net.carman): folder cache over the served ExoPlayer 2.19.1 SimpleCache.
package com.google.android.exoplayer2.net.carman.upstream.cache;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;

import java.io.File;
import java.lang.reflect.Method;

/** A cache in one folder; a folder can be used by one SimpleCache at a time (it is locked). */
public final class SimpleCache implements Cache {
    private final com.google.android.exoplayer2.upstream.cache.SimpleCache cache;

    public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
        cache = new com.google.android.exoplayer2.upstream.cache.SimpleCache(cacheDir, evictor, databaseProvider);
    }

    public static boolean isCacheFolderLocked(File cacheFolder) {
        return com.google.android.exoplayer2.upstream.cache.SimpleCache.isCacheFolderLocked(cacheFolder);
    }

    /** Drops the lock on a folder (the app reaches this through reflection); the lock is the served cache's. */
    private static void unlockFolder(File cacheFolder) throws ReflectiveOperationException {
        Method unlock = com.google.android.exoplayer2.upstream.cache.SimpleCache.class.getDeclaredMethod("unlockFolder", File.class);
        unlock.setAccessible(true);
        unlock.invoke(null, cacheFolder);
    }

    @Override
    public void release() {
        cache.release();
    }

    @Override
    public com.google.android.exoplayer2.upstream.cache.Cache unwrap() {
        return cache;
    }
}
