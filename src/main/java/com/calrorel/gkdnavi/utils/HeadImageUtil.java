package com.calrorel.gkdnavi.utils;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Keeps the head images of the cloud's users in the app's cache folder: one file a URL, named
 * after the URL's hash, fetched in the background by HeadImageCacheThread.
 */
public class HeadImageUtil {
    private final File cacheDir;

    public HeadImageUtil(Context context) {
        cacheDir = new File(context.getCacheDir(), "head");
        // The result is not checked, because mkdirs returns false whenever the folder already
        // exists.
        cacheDir.mkdirs();
    }

    public String getCachePath(String url) {
        // The file name is the URL's hashCode in hex, with no extension. For example, a hash of
        // 255 gives "ff".
        return new File(cacheDir, Integer.toHexString(url.hashCode())).getAbsolutePath();
    }

    public void cache(List<String> urls, CacheComplete callback) {
        // Every call starts its own thread.
        new HeadImageCacheThread(this, callback, urls).start();
    }

    public interface CacheComplete {
        void onComplete();
    }
}
