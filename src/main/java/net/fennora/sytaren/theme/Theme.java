/*
 * Holds one theme's identity (group and type) and the location of its package (dir and fileName),
 * and serves colors, color state lists, bitmaps, drawables, raw streams and strings from a
 * Resources object installed later through setResources and setPackageName. Each lookup turns the
 * app's resource id into an entry name, finds the entry with the same name and type in the theme
 * package, and on a miss falls back to the app context's own resources. It throws only when that
 * fallback also finds nothing. All lookups and releaseResources synchronize on the instance, so a
 * release cannot interleave with a lookup.
 */
package net.fennora.sytaren.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Objects;

/**
 * 主题
 */
public class Theme {
    private static final String TAG = "Theme";
    private final ThemeGroup group;
    private final ThemeType type;
    private final String dir;
    private final String fileName;
    /**
     * Null until setResources is called, and null again after releaseResources; while it is null,
     * every lookup goes straight to the app fallback without logging a miss.
     */
    private Resources resources;
    private String packageName;
    /**
     * Resource type names passed to getIdentifier; they must match Android's resource type names.
     */
    static final String COLOR = "color";
    static final String RAW = "raw";
    static final String DRAWABLE = "drawable";
    static final String STRINGS = "string";

    Theme(ThemeGroup group, ThemeType type, String dir, String fileName) {
        this.group = group;
        this.type = type;
        this.dir = dir;
        this.fileName = fileName;
    }

    /**
     * The copy keeps identity and location but not resources or packageName, so it resolves
     * nothing from the theme until both are set again.
     */
    Theme(Theme other) {
        this.group = other.group;
        this.type = other.type;
        this.dir = other.dir;
        this.fileName = other.fileName;
    }

    void setResources(Resources resources) {
        this.resources = resources;
    }

    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 是否亮色主题。
     */
    public boolean isLight() {
        return type == ThemeType.LIGHT;
    }

    /**
     * 是否暗色主题
     */
    public boolean isDark() {
        return type == ThemeType.DARK;
    }

    /**
     * 地图是否暗色
     */
    public boolean isMapNight() {
        // Map night mode follows the dark type exactly; any other type gives false.
        return isDark();
    }

    /**
     * 类型
     */
    public final ThemeType type() {
        return type;
    }

    ThemeGroup group() {
        return group;
    }

    String dir() {
        return dir;
    }

    String fileName() {
        return fileName;
    }

    /**
     * Returns 0, Android's "not found" id, when resources, the package name or the name is
     * missing, so callers test id > 0 instead of catching. Example: name "bg_main" with COLOR
     * looks up color/bg_main inside packageName.
     */
    private synchronized int getIdentifier(String name, String defType) {
        if (resources == null || packageName == null || packageName.length() <= 0 || name == null || name.length() <= 0) {
            return 0;
        }
        return resources.getIdentifier(name, defType, packageName);
    }

    /**
     * Example: with a theme loaded, an app color whose entry name is "text_main" returns the
     * theme's color/text_main when it exists; otherwise the app's own color for resId is returned.
     */
    public synchronized int color(@ColorRes int resId) {
        final String name = ThemeManager.get().getResourceEntryName(resId);
        int id = getIdentifier(name, COLOR);

        if (id > 0 && resources != null) {
            return resources.getColor(id);
        }
        // Logs only when theme resources are present, so an unloaded theme falls back quietly.
        if (resources != null) {
            ThemeLog.logStack(TAG, "color not found " + name);
        }

        // The fallback uses the original id in the app's resources and throws if no app context is
        // set, rather than returning a made-up color.
        Context context = ThemeManager.get().mAppContext;
        if (context == null) {
            throw new RuntimeException("color() mAppContext null");
        }
        return context.getResources().getColor(resId);
    }

    public synchronized ColorStateList colorStateList(@ColorRes int resId) {
        final String name = ThemeManager.get().getResourceEntryName(resId);
        int id = getIdentifier(name, COLOR);

        if (id > 0 && resources != null) {
            return resources.getColorStateList(id);
        }
        if (resources != null) {
            ThemeLog.logStack(TAG, "colorStateList not found " + name);
        }

        // 若获取不到，则返回默认主题的。
        Context context = ThemeManager.get().mAppContext;
        if (context == null) {
            throw new RuntimeException("colorStateList() mAppContext null");
        }
        return context.getResources().getColorStateList(resId);
    }

    public synchronized Bitmap bitmap(Context context, int resId) {
        return bitmap(context, resId, "");
    }

    public synchronized Bitmap bitmap(Context context, String name) {
        return bitmap(context, 0, name);
    }

    public synchronized Bitmap bitmap(Context context, int resId, String name) {
        if (context == null) {
            ThemeLog.logStack(TAG, "drawable context null");
        }

        // A non-empty name wins over resId for the theme lookup; the entry name is derived only
        // when name is empty and resId is positive.
        String usedName = name.length() == 0 && resId > 0 ? ThemeManager.get().getResourceEntryName(resId) : name;
        int usedId = resId;

        int id = getIdentifier(usedName, DRAWABLE);
        if (id > 0 && resources != null) {
            if (context != null) {
                Resources resourcesCT = context.getResources();

                DisplayMetrics dmCT = resourcesCT.getDisplayMetrics();
                DisplayMetrics dmTheme = resources.getDisplayMetrics();
                // Display metrics are compared first, so the configuration diff is computed only
                // when they differ. The update changes the shared theme Resources in place, so
                // later lookups by other callers also use this caller's configuration.
                if (!dmCT.equals(dmTheme)) {
                    Configuration configurationCT = resourcesCT.getConfiguration();
                    Configuration configurationTheme = resources.getConfiguration();
                    if (configurationCT.diff(configurationTheme) != 0) {
                        // 配置不同时，将主题资源更新为调用方的配置
                        resources.updateConfiguration(configurationCT, dmCT);
                    }
                }
            }

            return BitmapFactory.decodeResource(resources, id);
        }
        if (resources != null) {
            ThemeLog.logStack(TAG, "bitmap not found " + usedName);
        }

        // Without a caller context, the app context from ThemeManager serves the fallback.
        if (context == null) {
            context = ThemeManager.get().mAppContext;
        }
        if (context != null) {
            Resources ctResources = context.getResources();
            // 在获取不到情况下，则获取默认主题的Bitmap
            if (usedId > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), usedId);
                return bitmap;
            } else if (usedName.length() > 0) {
                int ctId = ctResources.getIdentifier(usedName, "drawable", context.getPackageName());
                if (ctId > 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ctId);
                    return bitmap;
                }
            }
        }
        // Reached when there is no context at all or the app has no drawable with that name; the
        // message carries the id, the name and the theme for diagnosis.
        throw new RuntimeException(String.format("bitmap() mAppContext null usedId:%s, usedName:%s, Theme:%s", usedId, usedName, this));
    }

    public synchronized Drawable drawable(Context context, @DrawableRes int resId) {
        return drawable(context, resId, "");
    }

    public synchronized Drawable drawable(Context context, String name) {
        return drawable(context, 0, name);
    }

    private synchronized Drawable drawable(Context context, int resId, String name) {
        if (context == null) {
            ThemeLog.logStack(TAG, "drawable context null");
        }

        String usedName = name.length() == 0 && resId > 0 ? ThemeManager.get().getResourceEntryName(resId) : name;
        int usedId = resId;

        int id = getIdentifier(usedName, DRAWABLE);
        if (id > 0 && resources != null) {
            if (context != null) {
                Resources resourcesCT = context.getResources();

                DisplayMetrics dmCT = resourcesCT.getDisplayMetrics();
                DisplayMetrics dmTheme = resources.getDisplayMetrics();
                if (!dmCT.equals(dmTheme)) {
                    Configuration configurationCT = resourcesCT.getConfiguration();
                    Configuration configurationTheme = resources.getConfiguration();
                    if (configurationCT.diff(configurationTheme) != 0) {
                        // 配置不同时，将主题资源更新为调用方的配置
                        resources.updateConfiguration(configurationCT, dmCT);
                    }
                }
            }

            // Unlike bitmap, a NotFoundException from the theme is logged at debug level and falls
            // through to the app fallback instead of escaping.
            try {
                return resources.getDrawable(id);
            } catch (Resources.NotFoundException e) {
                ThemeLog.d(TAG, e.getMessage());
            }
        }
        if (resources != null) {
            ThemeLog.logStack(TAG, "drawable not found " + usedName);
        }

        if (context == null) {
            context = ThemeManager.get().mAppContext;
        }
        if (context != null) {
            Resources ctResources = context.getResources();
            // 在获取不到情况下，则获取默认主题的drawable
            if (usedId > 0) {
                return ctResources.getDrawable(usedId, null);
            } else if (usedName.length() > 0) {
                int ctId = ctResources.getIdentifier(usedName, "drawable", context.getPackageName());
                if (ctId > 0) {
                    return ctResources.getDrawable(ctId);
                }
            }
        }
        throw new RuntimeException(String.format("drawable() mAppContext null usedId:%s, usedName:%s, Theme:%s", usedId, usedName, this));
    }

    public synchronized InputStream openRawResource(Context context, int resId) {
        return openRawResource(context, resId, "");
    }

    public synchronized InputStream openRawResource(Context context, String name) {
        return openRawResource(context, 0, name);
    }

    /**
     * Follows the same theme-then-app order as drawable, but does not sync the theme configuration
     * with the caller's.
     */
    private synchronized InputStream openRawResource(Context context, int resId, String name) {
        if (context == null) {
            ThemeLog.logStack(TAG, "openRawResource context null");
        }

        String usedName = name.length() == 0 && resId > 0 ? ThemeManager.get().getResourceEntryName(resId) : name;
        int usedId = resId;

        int id = getIdentifier(usedName, RAW);
        if (id > 0 && resources != null) {
            // The caller owns the returned stream and must close it.
            return resources.openRawResource(id);
        }
        if (resources != null) {
            ThemeLog.logStack(TAG, "openRawResource not found " + usedName);
        }

        if (context == null) {
            context = ThemeManager.get().mAppContext;
        }
        if (context != null) {
            Resources ctResources = context.getResources();
            // 在获取不到情况下，则获取默认主题的raw资源
            if (usedId > 0) {
                return ctResources.openRawResource(usedId);
            } else if (usedName.length() > 0) {
                int ctId = ctResources.getIdentifier(usedName, "raw", context.getPackageName());
                if (ctId > 0) {
                    return ctResources.openRawResource(ctId);
                }
            }
        }
        throw new RuntimeException(String.format("openRawResource() mAppContext null usedId:%s, usedName:%s, Theme:%s", usedId, usedName, this));
    }

    public synchronized String string(Context context, int resId) {
        return string(context, resId, "");
    }

    public synchronized String string(Context context, String name) {
        return string(context, 0, name);
    }

    private synchronized String string(Context context, int resId, String name) {
        if (context == null) {
            ThemeLog.logStack(TAG, "string() context null");
        }

        String usedName = name.length() == 0 && resId > 0 ? ThemeManager.get().getResourceEntryName(resId) : name;
        int usedId = resId;

        int id = getIdentifier(usedName, STRINGS);
        if (id > 0 && resources != null) {
            return resources.getString(id);
        }
        if (resources != null) {
            ThemeLog.logStack(TAG, "string() not found " + usedName);
        }

        if (context == null) {
            context = ThemeManager.get().mAppContext;
        }
        if (context != null) {
            Resources ctResources = context.getResources();
            // 在获取不到情况下，则获取默认主题的string
            if (usedId > 0) {
                return ctResources.getString(usedId);
            } else if (usedName.length() > 0) {
                int ctId = ctResources.getIdentifier(usedName, "string", context.getPackageName());
                if (ctId > 0) {
                    return ctResources.getString(ctId);
                }
            }
        }
        throw new RuntimeException(String.format("string() mAppContext null usedId:%s, usedName:%s, Theme:%s", usedId, usedName, this));
    }

    /**
     * Only drops the reference; later lookups fall back to the app until setResources installs
     * resources again.
     */
    synchronized void releaseResources() {
        resources = null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing getClass means a subclass instance never equals a plain Theme.
        if (!(obj != null && getClass() == obj.getClass())) {
            return false;
        }

        // Dir, fileName and resources are ignored, so two themes with the same group and type are
        // equal even if they come from different files; hashCode uses the same two fields to stay
        // consistent.
        return group == ((Theme) obj).group && type == ((Theme) obj).type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(group, type);
    }

    @NonNull
    @Override
    public String toString() {
        return String.format("group:%s, type:%s, dir:%s, fileName:%s resources:%s", group, type, dir, fileName, resources);
    }
}
