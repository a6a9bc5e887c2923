package net.fennora.sytaren.utils;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.R;

/**
 * Memory cache of app icons as bitmaps, for the app launcher pages on the phone and the head
 * unit.
 * <ul>
 * <li>Phone apps (isVmApp false): the icon comes from the PackageManager; null when the app is
 * not installed.</li>
 * <li>TwinSpace VM apps (isVmApp true): the icon is downloaded from iconPath (its URL); without
 * a usable URL the phone's own copy of the app is tried, then the default download icon.</li>
 * </ul>
 */
public class AppIconCacheContainer {
    private static final String TAG = "AppIconCacheContainer";
    private static volatile AppIconCacheContainer sInstance;
    private static Bitmap sAppDownloadDefaultIcon;

    /**
     * The budget is in bytes, because sizeOf counts each bitmap's bytes. It is the smaller of a
     * sixteenth of the heap and 16 MB: a 256 MB heap gives 16 MB, a 128 MB heap gives 8 MB.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 16, 16 * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private AppIconCacheContainer() {
    }

    /**
     * Double-checked locking. sInstance is volatile, so no thread sees a half-built instance.
     */
    public static AppIconCacheContainer getInstance() {
        if (sInstance == null) {
            synchronized (AppIconCacheContainer.class) {
                if (sInstance == null) {
                    sInstance = new AppIconCacheContainer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the icon off the main thread and hands it to the listener on the main thread. A
     * cached icon is delivered without loading again.
     */
    public void getLocalAppIconWithBitmap(Context context, String packageName, AppIconLoadListener listener,
                                          boolean isVmApp, String iconPath) {
        if (listener == null) {
            return;
        }
        // A cached icon skips the worker thread but still arrives on the main thread, so callers
        // always get the icon on one thread.
        Bitmap cached = mCache.get(key(packageName, isVmApp));
        if (cached != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> listener.onAppIconLoad(cached));
            return;
        }
        // Only the application context goes to the worker, so the task does not keep an Activity
        // alive.
        final Context appContext = context == null ? null : context.getApplicationContext();
        CBThreadPoolExecutor.runOnSubThread(() -> {
            // Null reaches the listener for an empty packageName or a phone app that is not
            // installed.
            Bitmap bitmap = getLocalAppIconWithBitmap(appContext, packageName, isVmApp, iconPath);
            CBThreadPoolExecutor.runOnMainThread(() -> listener.onAppIconLoad(bitmap));
        });
    }

    /**
     * Loads the icon on the calling thread (it may go to the network for VM apps); call it off
     * the main thread.
     */
    public Bitmap getLocalAppIconWithBitmap(Context context, String packageName, boolean isVmApp, String iconPath) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Phone and VM icons of the same package are cached apart under the "local:" and "vm:"
        // prefixes.
        String key = key(packageName, isVmApp);
        Bitmap bitmap = mCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        if (isVmApp) {
            bitmap = download(iconPath);
            if (bitmap == null) {
                bitmap = loadInstalled(context, packageName);
            }
            if (bitmap == null) {
                // The default icon is not cached so that a later call tries the real icon again.
                return getAppDownloadDefaultIcon();
            }
        } else {
            bitmap = loadInstalled(context, packageName);
        }
        if (bitmap != null) {
            mCache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * The icon shown for a TwinSpace app whose own icon is not available (not downloaded yet).
     */
    public static synchronized Bitmap getAppDownloadDefaultIcon() {
        // Decoded once and kept for the process. While MainApplication is not set this returns
        // null, and a later call tries again.
        if (sAppDownloadDefaultIcon == null) {
            Application app = MainApplication.getInstance();
            if (app != null) {
                sAppDownloadDefaultIcon = BitmapFactory.decodeResource(app.getResources(), R.drawable.theme_ivi_third_ic_download);
            }
        }
        return sAppDownloadDefaultIcon;
    }

    /**
     * TRIM_MEMORY_MODERATE and above clear the cache. Levels from RUNNING_LOW up to below
     * MODERATE, including UI_HIDDEN and BACKGROUND, halve it. size() is in bytes because of
     * sizeOf.
     */
    public void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            mCache.evictAll();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            mCache.trimToSize(mCache.size() / 2);
        }
    }

    public void onLowMemory() {
        mCache.evictAll();
    }

    /**
     * Drops every cached icon (the head unit disconnected or the module is shutting down).
     */
    public void release() {
        mCache.evictAll();
    }

    private static String key(String packageName, boolean isVmApp) {
        return (isVmApp ? "vm:" : "local:") + packageName;
    }

    private static Bitmap loadInstalled(Context context, String packageName) {
        // Falls back to the application when no context is given, and returns null if that is not
        // set yet.
        Context ctx = context != null ? context : MainApplication.getInstance();
        if (ctx == null) {
            return null;
        }
        try {
            Drawable drawable = ctx.getPackageManager().getApplicationIcon(packageName);
            return toBitmap(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static Bitmap download(String iconPath) {
        // Only http and https URLs are fetched. An empty path or any other scheme counts as no
        // icon.
        if (TextUtils.isEmpty(iconPath) || !(iconPath.startsWith("http://") || iconPath.startsWith("https://"))) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(iconPath).openConnection();
            // Bounds a dead server to about 5 s to connect, plus up to 10 s for each read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null for data that is not an image, which then counts as no
                // icon.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            L.e(TAG, "download icon failed: " + iconPath + ", " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The bitmap inside a BitmapDrawable is returned as it is, without drawing it again.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1. They are drawn at least 1×1 so that
        // createBitmap does not throw.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
