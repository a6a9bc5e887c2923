/*
 * Memory cache of bitmaps keyed by string, sized in bytes, that frees entries on memory-pressure
 * callbacks.
 */
package net.fennora.sytaren.utils;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.core.graphics.BitmapCompat;

public class AppIconCache extends LruCache<String, Bitmap> {
    public AppIconCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Weighs each entry by its allocated bytes, so maxSize is a byte budget.
        return BitmapCompat.getAllocationByteCount(value);
    }

    public void clearMemory() {
        trimToSize(0);
    }

    public void trimMemory(int level) {
        // Background level or higher clears everything. UI-hidden or running-critical evicts
        // least-recently-used entries until at most half of maxSize is used, for example 4 MB of
        // an 8 MB cache.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        }else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimToSize(maxSize()/2);
        }
    }
}
