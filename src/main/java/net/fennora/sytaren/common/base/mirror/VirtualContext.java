/*
 * A theme wrapper that reports a chosen display id and serves Resources built from the app's
 * assets with the display's metrics. Instances are cached in a static table keyed by display id
 * plus width, height and densityDpi. On a cache hit, the wrapped base context is swapped by
 * reflection so the cached instance wraps the newest baseContext. releaseVirtualContext drops
 * every cached entry for a display id.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import net.fennora.sytaren.utils.L;

public class VirtualContext extends ContextThemeWrapper {

    /**
     * Hashtable locks each single get, put and remove, but the get-then-put in getVirtualContext
     * is not one atomic step.
     */
    private static final Map<DisplayKey, VirtualContext> contexts = new Hashtable<>();

    /**
     * 获取或新建一个VirtualContext, 以 displayId 与 DisplayMetrics 作为缓存的键
     * @param appContext 提供资源的context
     * @param baseContext 作为base的context
     * @param display display
     * @param themeResId themeResId
     * @param displayId displayId
     * @return VirtualContext
     */
    public static VirtualContext getVirtualContext(Context appContext, Context baseContext, Display display, int themeResId, int displayId) {

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Only width, height and densityDpi take part in the key. Display 2 at 1920x720 and 160
        // dpi reuses its entry, while the same display at 720x1920 gets a second instance beside
        // the first.
        DisplayKey displayKey = new DisplayKey(displayId, metrics);
        VirtualContext mirrorContext = contexts.get(displayKey);
        if (mirrorContext == null) {
            mirrorContext = new VirtualContext(appContext, baseContext, display, themeResId, displayId);
            contexts.put(displayKey, mirrorContext);
            return mirrorContext;
        } else {
            // On a hit, appContext, themeResId and the display are not applied again. The
            // Resources built at first creation stay.
            try {
                L.d("VirtualContext", "getVirtualContext() before getBaseContext() :" + mirrorContext.getBaseContext());
                // If the reflective write fails, the exception is logged and the cached instance
                // is returned with its previous base context.
                Field  mBase = ContextWrapper.class.getDeclaredField("mBase");
                mBase.setAccessible(true);
                mBase.set(mirrorContext, baseContext);
                L.d("VirtualContext", "getVirtualContext() after  getBaseContext() :" + mirrorContext.getBaseContext());

            } catch (Exception e) {
                L.e("VirtualContext", e);
            }
            return mirrorContext;
        }
    }

    /**
     * 释放VirtualContext
     * @param displayId displayId
     */
    public static void releaseVirtualContext(int displayId) {

        DisplayKey displayKey = null;
        // Removing through the key set's iterator removes the entry from the map itself. Every key
        // with this display id goes, whatever its metrics.
        Iterator<DisplayKey> iterator = contexts.keySet().iterator();
        while (iterator.hasNext()) {
            DisplayKey key = iterator.next();
            if (displayId == key.displayId) {
                displayKey = key;
                iterator.remove();
            }
        }
        if (displayKey != null) {
            VirtualContext remove = contexts.remove(displayKey);
        }

    }

    /**
     * The metrics object is held by reference. It is created fresh for each lookup and not changed
     * afterwards, so the key's hash stays stable.
     */
    private static class DisplayKey {
        final int displayId;
        final DisplayMetrics metrics;

        public DisplayKey(int displayId, DisplayMetrics metrics) {
            this.displayId = displayId;
            this.metrics = metrics;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            DisplayKey that = (DisplayKey) o;

            if (displayId != that.displayId) {
                return false;
            }

            return metrics.widthPixels == that.metrics.widthPixels &&
                    metrics.heightPixels == that.metrics.heightPixels &&
                    metrics.densityDpi == that.metrics.densityDpi;

        }

        @Override
        public int hashCode() {
            // The hash uses the same four values that equals compares, so equal keys land in the
            // same bucket.
            return Objects.hash(displayId, metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
        }

    }

    private final Resources resources;
    private final int displayId;

    public VirtualContext(Context appContext, Context baseContext, Display display, int themeResId, int displayId) {
        super(baseContext, themeResId);

        this.displayId = displayId;

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // A default Configuration is used instead of the app's current one. Resource qualifiers
        // therefore see default values, while sizes follow this display's metrics.
        Configuration configuration = new Configuration();
        resources = new Resources(appContext.getResources().getAssets(), metrics, configuration);

    }

    /**
     * Returns the id given at construction, not the id of the base context's display.
     */
    @Override
    public int getDisplayId() {
        return displayId;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

}
