/*
 * Keeps the app's wallpaper choice in a process-wide singleton. init loads a catalog of Wallpaper
 * entries from a JSON array and restores the last choice, mode, path and has-set flag from a
 * private SharedPreferences file named "wallpaper". The setters write those values to the file,
 * update the cached fields, then notify registered callbacks; the getters only read the cached
 * fields. init must run first, because the setters pass mContext to getSharedPreferences, which
 * throws when it is null. Static helpers build android.resource URIs for drawables.
 */
package net.fennora.sytaren.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WallpaperManager {

    /**
     * Mode values are stored as ints under KEY_MODE; INTER is the mode set for a catalog wallpaper
     * and is the default when none is stored.
     */
    public static final int WALLPAPER_MODE_INTER = 1;
    public static final int WALLPAPER_MODE_COMMON = 2;
    public static final int WALLPAPER_MODE_IMAGE = 3;

    private static final String FILE_NAME = "wallpaper";
    private static final String KEY_HAS_SET = "key_wallpaper_has_set";
    private static final String KEY_WALLPAPER = "KEY_WALLPAPER_1";
    private static final String KEY_MODE = "key_wallpaper_mode";
    private static final String KEY_WALLPAPER_PATH = "key_wallpaper_path";
    private static final String KEY_WALLPAPER_DEFAULT = "xclt";
    public static final String KEY_WALLPAPER_IS_BLUR = "KEY_WALLPAPER_IS_BLUR";

    private static final String TAG = "WallpaperManager";

    private Context mContext;
    private boolean mWallpaperHasSet;
    private Wallpaper mCurrentWallpaper;
    private String mWallpaperPath;
    private int mCurrentMode;
    /**
     * volatile makes the double-checked locking in get() publish a fully built instance to other
     * threads.
     */
    private volatile static WallpaperManager sInstance;
    /**
     * Catalog keyed by Wallpaper.getKey(); a later entry with a repeated key replaces an earlier
     * one.
     */
    private final ArrayMap<String, Wallpaper> mAllWallpaper = new ArrayMap<>();
    private final List<OnWallpaperChangedCallback> mCallbackContainer = new ArrayList<>();
    private CustomWallpaperConfig mCustomWallpaperConfig;

    private WallpaperManager() {
    }

    @NonNull
    public static WallpaperManager get() {
        if (sInstance == null) {
            synchronized (WallpaperManager.class) {
                if (sInstance == null) {
                    sInstance = new WallpaperManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Fills the catalog before reading the stored key, because getDefaultKey checks catalog
     * membership. Entries whose convert returns null are skipped, and mCurrentWallpaper stays null
     * if the stored or default key has no catalog entry. Only the application Context is kept, so
     * an Activity passed in is not retained.
     */
    void init(@NonNull Context context, @Nullable CustomWallpaperConfig config) {
        mContext = context.getApplicationContext();
        mCustomWallpaperConfig = config;
        mAllWallpaper.clear();
        JSONArray jsonArray = ThemeConfigKt.getWALLPAPER_CONFIG_JSON_ARRAY();
        for (int i = 0; i < jsonArray.length(); i++) {
            Wallpaper wallpaper = Wallpaper.convert(jsonArray.optJSONObject(i));
            if (wallpaper != null) {
                mAllWallpaper.put(wallpaper.getKey(), wallpaper);
            }
        }
        SharedPreferences sp = getSharedPreferences(mContext);
        String keyWallpaper = sp.getString(KEY_WALLPAPER, getDefaultKey());
        mCurrentWallpaper = mAllWallpaper.get(keyWallpaper);
        mCurrentMode = sp.getInt(KEY_MODE, WALLPAPER_MODE_INTER);
        mWallpaperPath = sp.getString(KEY_WALLPAPER_PATH, null);
        mWallpaperHasSet = sp.getBoolean(KEY_HAS_SET, false);
        ThemeLog.d(TAG, "init() mCurrentWallpaper: " + mCurrentWallpaper + ", path: " + mWallpaperPath);
    }

    /**
     * The configured key is used only when it is non-empty and present in the catalog; otherwise
     * the fixed KEY_WALLPAPER_DEFAULT is returned without checking the catalog.
     */
    private String getDefaultKey() {
        if (mCustomWallpaperConfig != null) {
            String defaultWallpaperKey = mCustomWallpaperConfig.getDefaultWallpaperKey();
            if (defaultWallpaperKey != null && defaultWallpaperKey.length() > 0) {
                if (mAllWallpaper.containsKey(defaultWallpaperKey)) {
                    return defaultWallpaperKey;
                } else
                    ThemeLog.w(TAG, "defaultWallpaperKey error please watch WALLPAPER_CONFIG key");
            }
        }
        return KEY_WALLPAPER_DEFAULT;
    }

    /**
     * Passes isReset true so the has-set flag stays as it was; does nothing when the default key
     * has no catalog entry.
     */
    public void resetWallpaper() {
        Wallpaper wallpaper = mAllWallpaper.get(getDefaultKey());
        if (wallpaper != null) {
           setCurrentWallpaper(wallpaper, true);
        }
    }

    public void setCurrentWallpaper(@NonNull Wallpaper wallpaper) {
        setCurrentWallpaper(wallpaper, false);
    }

    /**
     * Choosing a catalog wallpaper forces mode INTER and removes any stored path, so a later init
     * does not restore a custom path alongside it. All edits go into one apply(), so the key, mode
     * and path are written together.
     */
    private void setCurrentWallpaper(@NonNull Wallpaper wallpaper, boolean isReset) {
        SharedPreferences sp = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_WALLPAPER, wallpaper.getKey());
        editor.putInt(KEY_MODE, WALLPAPER_MODE_INTER);
        editor.remove(KEY_WALLPAPER_PATH);
        if (!isReset) {
            mWallpaperHasSet = true;
            editor.putBoolean(KEY_HAS_SET, true);
        }
        editor.apply();
        mCurrentWallpaper = wallpaper;
        mCurrentMode = WALLPAPER_MODE_INTER;
        mWallpaperPath = null;
        ThemeLog.d(TAG, "setCurrentWallpaper() mCurrentWallpaper: " + mCurrentWallpaper);
        callbackWallpaper();
    }

    /**
     * Changes only mode and path. mCurrentWallpaper keeps its previous value and callbacks receive
     * that object, so listeners must read getWallpaperMode and getWallpaperPath to see this
     * change. A null path passed to putString removes the key.
     */
    public void setCurrentWallpaper(int wallpaperMode, String path, boolean isReset) {
        SharedPreferences sp = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_MODE, wallpaperMode);
        editor.putString(KEY_WALLPAPER_PATH, path);
        if (!isReset) {
            mWallpaperHasSet = true;
            editor.putBoolean(KEY_HAS_SET, true);
        }
        editor.apply();
        mCurrentMode = wallpaperMode;
        mWallpaperPath = path;
        ThemeLog.d(TAG, "setCurrentWallpaper() path: " + path);
        callbackWallpaper();
    }

    /**
     * Becomes true after any non-reset setter call and persists across init; resets never clear
     * it.
     */
    public boolean isWallpaperHasSet() {
        return mWallpaperHasSet;
    }

    public Wallpaper getCurrentWallpaper() {
        return mCurrentWallpaper;
    }

    public int getWallpaperMode() {
        return mCurrentMode;
    }

    public String getWallpaperPath() {
        return mWallpaperPath;
    }

    public boolean showSettingWallpaperItem() {
        return ThemeManager.get().getThemeGroup() == ThemeGroup.DEFAULT;
    }

    /**
     * Returns a copy, so callers may change the list without touching the catalog.
     */
    @NonNull
    public List<Wallpaper> getAllWallpaper() {
        return new ArrayList<>(mAllWallpaper.values());
    }

    private void callbackWallpaper() {
        dispatchCallback(mCallbackContainer, new Dispatcher<OnWallpaperChangedCallback>() {
            @Override
            public void callback(OnWallpaperChangedCallback callback) {
                callback.onWallpaperChanged(mCurrentWallpaper);
            }
        });
    }

    /**
     * Callbacks equal to one already registered are ignored, so each is notified once per change.
     */
    public void addOnWallpaperChangedCallback(OnWallpaperChangedCallback callback) {
        if (!mCallbackContainer.contains(callback)) {
            boolean ret = mCallbackContainer.add(callback);
            ThemeLog.v(TAG, "addOnWallpaperChangedCallback() callback: " + callback + " add() ret: " + ret);
        }
    }

    public void removeWallpaperChangedCallback(OnWallpaperChangedCallback callback) {
        boolean ret = mCallbackContainer.remove(callback);
        ThemeLog.v(TAG, "removeWallpaperChangedCallback() callback: " + callback + " remove() ret: " + ret);
    }

    /**
     * Iterates over a copy, so a callback can add or remove callbacks during dispatch without a
     * ConcurrentModificationException; all callbacks run on the caller's thread.
     */
    private static <T> void dispatchCallback(List<T> container, Dispatcher<T> dispatcher) {
        if (container.size() > 0) {
            List<T> list = new ArrayList<>(container);
            for (T callback : list) {
                dispatcher.callback(callback);
            }
        }
    }

    /**
     * Unlike the theme settings, a null context here throws, which is what happens if a setter
     * runs before init.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            throw new RuntimeException("WallpaperManager getSharedPreferences() context is null");
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public interface OnWallpaperChangedCallback {

        /**
         * 壁纸改变回调
         *
         * @param wallpaper Wallpaper
         */
        void onWallpaperChanged(@Nullable Wallpaper wallpaper);
    }

    private interface Dispatcher<T> {
        void callback(T t);
    }

    private static String getDrawablePrefix(@NonNull Context ctx) {
        return "android.resource://" + ctx.getPackageName() + "/";
    }

    private static int getIdByName(@NonNull Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }

    @NonNull
    public static String getPathByName(@NonNull Context ctx, String name) {
        return getDrawablePrefix(ctx) + getIdByName(ctx, name);
    }

    @NonNull
    public static String getPathById(@NonNull Context ctx, int id) {
        return getDrawablePrefix(ctx) + id;
    }
}
