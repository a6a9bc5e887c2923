package net.fennora.sytaren.utils;

import android.graphics.Bitmap;

/**
 * Receives an app icon loaded by AppIconCacheContainer, on the main thread.
 */
public interface AppIconLoadListener {
    /**
     * bitmap can be null when a phone app is not installed or its package name is empty.
     */
    void onAppIconLoad(Bitmap bitmap);
}
