/*
 * Keeps the app's current themes (app, map and phone) as Theme objects with Resources loaded from
 * theme package files, and tells registered listeners when they change. init reads the group
 * configuration into mThemeConfigMap, copies each theme file from assets to external storage,
 * works out today's sunrise and sunset, then picks the themes through getUpdatedTheme and loads
 * each with updateThemeParams. Later changes arrive from SharedPreferences, a once-a-minute
 * TimeHandler tick, the system time-changed broadcast, car day/night reports and location updates.
 * Each of these runs a checkCallback* method, which rebuilds the theme for its mode and notifies
 * listeners only when the result differs from the stored one. readConfig must run before any
 * getUpdatedTheme call, because that method throws when the current group has no configuration.
 */
package net.fennora.sytaren.theme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ReceiverUtils;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "ThemeManager";

    // 更新主题的源
    private static final int SOURCE_THEME = 10;
    /**
     * Source codes passed to getThemeMode and getUpdatedTheme to choose which stored mode (app,
     * map, phone or car) decides the theme type.
     */
    private static final int SOURCE_THEME_MAP = 20;
    private static final int SOURCE_THEME_PHONE = 30;
    private static final int SOURCE_THEME_CAR = 40;

    /**
     * Day/night state reported by the car; NONE means no report, so AUTO mode falls back to
     * sunrise and sunset times.
     */
    private final static int CAR_NIGHT_MODE_NONE = 0;
    private final static int CAR_NIGHT_MODE_DAY = 1;
    private final static int CAR_NIGHT_MODE_NIGHT = 2;

    /**
     * Set only through onCarNightChanged; in AUTO mode a DAY or NIGHT value overrides the sun
     * times in getUpdatedTheme.
     */
    private int carNightMode = CAR_NIGHT_MODE_NONE;

    private static ThemeManager sInstance;
    /**
     * Every callBackAllTheme delivery is posted here, so those listener calls always run on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 某一主题分组下的主题配置 比如：默认分组有 黑暗/明亮 两种主题
    private static final Map<ThemeGroup, Map<ThemeType, Theme>> mThemeConfigMap = new HashMap<>();

    // app的上下文 只保存app级别的上下文
    Context mAppContext;
    /**
     * Its display metrics and configuration are copied into each Resources built for a theme file;
     * it is also used by getResourceEntryName.
     */
    private Resources mAppResources;

    // 主题的params
    private Theme mTheme = new Theme(ThemeGroup.DEFAULT, ThemeType.DARK, "","");

    /**
     * Placeholder themes with empty dir and file name until init replaces them through
     * updateMapTheme and updatePhoneTheme.
     */
    private Theme mMapTheme = new Theme(ThemeGroup.DEFAULT, ThemeType.LIGHT, "","");
    private Theme mPhoneTheme = new Theme(ThemeGroup.DEFAULT, ThemeType.DARK, "","");

    /**
     * The group whose entry in mThemeConfigMap getUpdatedTheme reads; it is CUSTOM whenever a
     * CustomThemeConfig was passed to init.
     */
    private ThemeGroup mThemeGroup = ThemeGroup.DEFAULT;

    // theme变化监听
    private final LinkedHashSet<OnThemeChangedListener> mThemeListenerContainer = new LinkedHashSet<>();
    /**
     * Listeners registered with an Activity context; they receive the forced dark or light theme
     * picked by ConfigBridge.isStand() instead of mTheme.
     */
    private final LinkedHashSet<OnThemeChangedListener> mOnPhoneThemeListenerContainer = new LinkedHashSet<>();
    // map theme变化监听
    private final LinkedHashSet<OnThemeChangedListener> mMapThemeListenerContainer = new LinkedHashSet<>();
    // phone theme变化监听
    private final LinkedHashSet<OnThemeChangedListener> mPhoneThemeListenerContainer = new LinkedHashSet<>();

    // 白天黑夜切换时间定时 计时器
    private TimeHandler mTimeHandler;

    // 日出
    private Calendar mSunriseCalendar;
    // 日落
    private Calendar mSunsetCalendar;
    /**
     * Runs the init work off the main thread for packages other than the three named in init.
     */
    private Handler initHandler;

    // 用于接收系统时间发生变化的广播接收器
    private TimeChangedReceiver mTimeChangedReceiver;
    /**
     * Kept so that resetThemeGroup can return to CUSTOM or DEFAULT, matching what init chose.
     */
    private CustomThemeConfig mCustomThemeConfig;

    /**
     * Private, so the single instance is created only through get(); each new instance starts its
     * own HandlerThread named TAG.
     */
    private ThemeManager() {
        HandlerThread initThread = new HandlerThread(TAG);
        initThread.start();
        this.initHandler = new Handler(initThread.getLooper());
    }

    /**
     * Lazily creates the single instance, checking twice so that only the first caller inside the
     * lock builds it.
     */
    public static ThemeManager get() {
        if (sInstance == null) {
            synchronized (ThemeManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Same as the three-argument init with no wallpaper configuration.
     */
    public final void init(final Context context, CustomThemeConfig customThemeConfig) {
        init(context, customThemeConfig, null);
    }

    /**
     * Only the application context is stored, so no Activity is kept alive by this singleton; the
     * passed context itself is still handed to the asset copy and to WallpaperManager.
     */
    public final void init(final Context context, final CustomThemeConfig mCustomThemeConfig, final CustomWallpaperConfig mCustomWallpaperConfig) {
        ThemeLog.d(TAG, String.format("init() context:%s, customThemeConfig:%s, start ->", context, mCustomThemeConfig));
        this.mAppContext = context.getApplicationContext();
        this.mAppResources = mAppContext.getResources();
        this.mCustomThemeConfig = mCustomThemeConfig;

        // Without a custom configuration the group comes from the saved setting; with one it is
        // always CUSTOM, whatever was saved.
        if (mCustomThemeConfig == null) {
            mThemeGroup = ThemeSetting.getThemeGroup(mAppContext);
        } else {
            mThemeGroup = ThemeGroup.CUSTOM;
        }

        // Order matters: the configuration must exist before copying and picking themes
        // (getUpdatedTheme throws otherwise), the sun times must be set before an AUTO theme is
        // picked, and listeners and receivers are registered only after the first themes exist.
        Runnable runnable = () -> {
            long start = System.currentTimeMillis();
            // 1. 读取主题配置
            synchronized (this) {
                // Locking on this keeps getUpdatedTheme and the other synchronized methods from
                // reading the static map while it is being filled.
                readConfig(mCustomThemeConfig);
            }
            // 3. 从asset中拷贝主题到files目录下
            copyAssetTheme2File(context);
            // 4. 获取当前主题地址的sunTime
            updateSunTime(ThemeSetting.getThemeLocation(mAppContext));
            // 5. 获取当前主题
            updateTheme(getUpdatedTheme(SOURCE_THEME));
            // 6. 获取当前地图主题
            updateMapTheme(getUpdatedTheme(SOURCE_THEME_MAP));
            // 7. 获取移动端主题
            updatePhoneTheme(getUpdatedTheme(SOURCE_THEME_PHONE));
            // 8. 根据当前主题模式 处理定时器 等。。。
            checkThemeAutoMode();
            // 9. 注册SharedPreference变化监听
            ThemeSetting.registerThemeChangedListener(mAppContext, ThemeManager.get());
            // 10. 注册系统时间变化接收器
            registerTimeChangedReceiver();
            // 11. 初始化壁纸
            WallpaperManager.get().init(context, mCustomWallpaperConfig);
            // 回调主题
            callBackAllTheme();
            // Reports how long the whole init sequence took, in milliseconds.
            ThemeLog.d(TAG, "init() end -> cost: " + (System.currentTimeMillis() - start));
        };

        // For these three package names init runs synchronously on the calling thread, so the
        // themes are ready when init returns; any other package gets them later on initHandler.
        if ("net.fennora.sytaren.neutral".equals(context.getPackageName()) || "net.fennora.sytaren".equals(context.getPackageName()) || "net.fennora.sytaren.guangyang".equals(context.getPackageName())) {
            runnable.run();
        } else {
            initHandler.post(runnable);
        }

    }

    // 将所有主题都回调
    private void callBackAllTheme() {
        ThemeLog.d(TAG, "callBackAllTheme()");
        // Posted to the main thread, so listeners added before init finished get the initial
        // themes and modes there.
        mainHandler.post(() -> {
            // Listeners in mPhoneThemeListenerContainer are not called here; they receive the
            // phone theme when added and through checkCallbackPhoneTheme.
            if (!mThemeListenerContainer.isEmpty() || !mOnPhoneThemeListenerContainer.isEmpty()) {
                // 回调app主题
                callbackListener();
                // 回调app主题模式
                callbackThemeMode();
            }
            if (!mMapThemeListenerContainer.isEmpty()) {
                // 回调地图主题
                callbackMapListener();
                // 回调地图主题模式
                callbackMapMode();
            }
        });
    }

    /**
     * Stops the timer, unregisters both listeners and releases the three current themes; the
     * shared entries in mThemeConfigMap that forceGetDarkTheme and forceGetLightTheme load are not
     * released here.
     */
    public void destroy() {
        ThemeLog.d(TAG, "destroy()");
        // 停止定时器
        stopAutoModeTimer();
        // 注销SharedPreference变化监听
        ThemeSetting.removeThemeChangedListener(mAppContext, this);
        // 注销系统时间变化接收器
        unRegisterTimeChangedReceiver();
        // 清空监听容器
        mThemeListenerContainer.clear();
        mOnPhoneThemeListenerContainer.clear();
        mMapThemeListenerContainer.clear();
        mPhoneThemeListenerContainer.clear();
        // 回收资源
        mTheme.releaseResources();
        mMapTheme.releaseResources();
        mPhoneTheme.releaseResources();
    }

    /**
     * 写死的读取配置文件
     */
    private static void readConfig(CustomThemeConfig customThemeConfig) {
        // Any exception is logged and swallowed, so a failure can leave mThemeConfigMap partly
        // filled or without the current group, which later makes getUpdatedTheme throw.
        try {
            if (customThemeConfig == null) { // 使用默认主题配置
                // Each JSON object describes one group: a numeric themeGroup, an assets directory
                // and the dark and light file names, which become two Theme entries.
                JSONArray themeArray = ThemeConfigKt.getTHEME_CONFIG_JSON_ARRAY();
                for (int i = 0; i < themeArray.length(); i++) {
                    JSONObject object = themeArray.optJSONObject(i);
                    // 1. 主题分组
                    ThemeGroup themeGroup = ThemeGroup.convert(object.optInt("themeGroup"));
                    // 2. 资源目录
                    String assetsDir = object.optString("assetsDir");
                    // 3. 黑暗主题资源文件名
                    String darkAssetsFileName = object.optString("darkAssetsFileName");
                    // 4. 明亮主题资源文件名
                    String lightAssetsFileName = object.optString("lightAssetsFileName");
                    // 5. 组装不同主题分组的主题配置
                    Map<ThemeType, Theme> groupThemeMap = new HashMap<>();
                    // A repeated group value in the array replaces the earlier entry, because put
                    // overwrites by key.
                    groupThemeMap.put(ThemeType.DARK, new Theme(themeGroup, ThemeType.DARK, assetsDir, darkAssetsFileName));
                    groupThemeMap.put(ThemeType.LIGHT, new Theme(themeGroup, ThemeType.LIGHT, assetsDir, lightAssetsFileName));
                    // 6. 添加
                    mThemeConfigMap.put(themeGroup, groupThemeMap);
                }
                ThemeLog.d(TAG, "mThemeConfigMap = " + mThemeConfigMap);
            } else { // 使用自定义的配置项
                // A custom configuration adds only the CUSTOM group, so any other group is missing
                // from the map unless an earlier call added it.
                ThemeGroup themeGroup = ThemeGroup.CUSTOM;
                // 1. 资源目录
                String assetsDir = customThemeConfig.getAssetsDir();
                // 2. 组装不同主题分组的主题配置
                Map<ThemeType, Theme> groupThemeMap = new HashMap<>();
                groupThemeMap.put(ThemeType.DARK, new Theme(themeGroup, ThemeType.DARK, assetsDir, customThemeConfig.getDarkAssetsFileName()));
                groupThemeMap.put(ThemeType.LIGHT, new Theme(themeGroup, ThemeType.LIGHT, assetsDir, customThemeConfig.getLightAssetsFileName()));
                // 3. 添加
                mThemeConfigMap.put(themeGroup, groupThemeMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ThemeLog.e(TAG, e);
        }
    }

    /**
     * 拷贝asset主题到files dir目录下
     *
     * @param context 上下文
     */
    private static void copyAssetTheme2File(Context context) {
        // Copies every configured theme on each init, overwriting files already in place, so the
        // external copy always matches the packaged asset.
        long start = System.currentTimeMillis();
        Map<ThemeGroup, Map<ThemeType, Theme>> map = mThemeConfigMap;
        // With an empty map nothing is copied and only the timing is logged.
        if (map.size() > 0) {
            AssetManager assetManager = context.getAssets();
            for (Map<ThemeType, Theme> themeMap : map.values()) {
                for (Theme theme : themeMap.values()) {
                    String fileName = theme.fileName();
                    // The same path builder is used later by updateThemeParams, so the copy target
                    // and the file that is loaded always agree.
                    File targetFile = getThemeFilePath(context, theme.dir(), fileName);
                    if (targetFile == null)
                        continue;
                    try {
                        String src = theme.dir();
                        // Example: dir "themes" and file "dark.skin" open the asset
                        // "themes/dark.skin"; an empty dir opens "dark.skin" from the asset root.
                        src = src != null && src.length() > 0 ? String.format("%s/%s", src, fileName) : fileName;
                        ThemeLog.d(TAG, String.format("ready copy %s", src));
                        // 从文件输入流中读取字节
                        InputStream inputStream = assetManager.open(src);
                        // 写到目标文件中
                        FileOutputStream out = new FileOutputStream(targetFile);
                        // Copies in 2048-byte chunks; read returns -1 at end of stream, which ends
                        // the loop.
                        byte[] buffer = new byte[2048];
                        int count;
                        while ((count = inputStream.read(buffer)) != -1) {
                            // 将读取到的字节流写到文件中
                            out.write(buffer, 0, count);
                        }
                        inputStream.close();
                        out.close();
                        ThemeLog.d(TAG, String.format("copy success %s -> %s", src, targetFile.getAbsolutePath()));
                    } catch (IOException ex) {
                        // A missing asset or a write failure only skips this theme;
                        // updateThemeParams will later find no file and leave that theme without
                        // loaded Resources.
                        ThemeLog.w(TAG, String.format("copy failed because %s -> %s", ex.getMessage(), ex.getClass().getSimpleName()));
                    }
                }
            }
        }
        ThemeLog.d(TAG, "copyAssetTheme2File() cost: " + (System.currentTimeMillis() - start));
    }

    /**
     * Returns the target file under the app's external files directory, creating the subdirectory
     * if needed; returns null for a null or empty file name or when the directory cannot be made.
     */
    private static File getThemeFilePath(Context context, String dir, String fileName) {
        if (fileName != null && fileName.length() > 0) { // 文件名不能为null
            File rootDir = context.getExternalFilesDir("");
            if (dir != null && dir.length() > 0) {
                File themeDir = new File(rootDir, dir);
                if (themeDir.exists()) {
                    return new File(themeDir, fileName);
                }
                if (themeDir.mkdirs()) {
                    return new File(themeDir, fileName);
                } else {
                    ThemeLog.e(TAG, String.format("getThemeFilePath() mkdirs failed dir:%s", themeDir.getAbsolutePath()));
                }
            } else { // 表示当前主题直接放在外部files目录下
                // An empty dir places the theme file directly in the external files root.
                return new File(rootDir, fileName);
            }
        }
        return null;
    }

    /**
     * 根据地址获取此地址下的日出日落时间
     */
    private void updateSunTime(Location location) {
        // A null location leaves the previous sunrise and sunset values untouched; they stay null
        // if none was ever set.
        if (location != null) {
            // Both times are computed for today's date in the device's default time zone.
            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, TimeZone.getDefault());
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            mSunriseCalendar = calculator.getOfficialSunriseCalendarForDate(now);
            mSunsetCalendar = calculator.getOfficialSunsetCalendarForDate(now);
        }
    }

    /**
     * 获取主题模式
     *
     * @param source 从哪个谁更新的主题
     */
    private ThemeMode getThemeMode(int source) {
        // Maps a source code to the stored mode for that source; an unknown code falls back to the
        // phone mode.
        switch (source) {
            case SOURCE_THEME:
                return ThemeSetting.getThemeMode(mAppContext);
            case SOURCE_THEME_MAP:
                return ThemeSetting.getMapMode(mAppContext);
            case SOURCE_THEME_PHONE:
                return ThemeSetting.getPhoneThemeMode();
            case SOURCE_THEME_CAR:
                return ThemeSetting.getCarThemeMode(mAppContext);

        }
        return ThemeSetting.getPhoneThemeMode();
    }

    /**
     * 从主题Map中获取当前Mode下的主题
     *
     * @param source 从哪个谁更新的主题
     */
    private synchronized Theme getUpdatedTheme(int source) {
        // The group's map must already exist, or this throws; the mode then decides DARK or LIGHT.
        Theme updatedTheme;
        Map<ThemeType, Theme> groupThemeMap = mThemeConfigMap.get(mThemeGroup);
        if (groupThemeMap == null || groupThemeMap.size() <= 0) {
            throw new RuntimeException("getUpdatedTheme() groupThemeArray null");
        }
        ThemeMode mode = getThemeMode(source);
        // In AUTO mode, a car report wins over sun times: NIGHT gives DARK and DAY gives LIGHT;
        // with NONE, ThemeSetting.isNightTime on the stored sunrise and sunset decides.
        if (mode == ThemeMode.AUTO) {
            if (carNightMode == CAR_NIGHT_MODE_NIGHT) {
                updatedTheme = groupThemeMap.get(ThemeType.DARK);
            } else if (carNightMode == CAR_NIGHT_MODE_DAY) {
                updatedTheme = groupThemeMap.get(ThemeType.LIGHT);
            } else {
                if (ThemeSetting.isNightTime(mSunriseCalendar, mSunsetCalendar)) {
                    updatedTheme = groupThemeMap.get(ThemeType.DARK);
                } else {
                    updatedTheme = groupThemeMap.get(ThemeType.LIGHT);
                }
            }
        } else {
            // Any non-AUTO mode other than LIGHT gives DARK.
            if (mode == ThemeMode.LIGHT) {
                updatedTheme = groupThemeMap.get(ThemeType.LIGHT);
            } else {
                updatedTheme = groupThemeMap.get(ThemeType.DARK);
            }
        }
        // 使用new的方式，防止地址一样，使得 equals不起作用
        return new Theme(updatedTheme);
    }

    /**
     * Releases the old theme's resources before swapping, then loads the new theme's package name
     * and Resources.
     */
    private synchronized void updateTheme(Theme theme) {
        mTheme.releaseResources();
        mTheme = theme;
        updateThemeParams(theme);
        ThemeLog.d(TAG, "updateTheme() theme: " + mTheme);
    }

    private synchronized void updateMapTheme(Theme mapTheme) {
        mMapTheme.releaseResources();
        mMapTheme = mapTheme;
        updateThemeParams(mapTheme);
        ThemeLog.d(TAG, "updateMapTheme() mapTheme: " + mMapTheme);
    }

    private synchronized void updatePhoneTheme(Theme phoneTheme) {
        mPhoneTheme.releaseResources();
        mPhoneTheme = phoneTheme;
        updateThemeParams(phoneTheme);
        ThemeLog.d(TAG, "updatePhoneTheme() phoneTheme: " + mPhoneTheme);
    }

    /**
     * Loads the theme file as a package archive and builds a Resources over it with the app's
     * display metrics and configuration; any failure is logged and leaves the theme without them.
     */
    private synchronized void updateThemeParams(Theme params) {
        try {
            // The DEFAULT group's DARK theme returns here and gets no package name or Resources
            // from this method.
            if (params.group() == ThemeGroup.DEFAULT &&
                    params.type() == ThemeType.DARK) return;

            if (mAppContext == null) {
                ThemeLog.w(TAG, "updateTheme() mAppContext null");
                return;
            }

            if (mAppResources == null) {
                ThemeLog.w(TAG, "updateTheme() mAppResources null");
                return;
            }

            // Built with the same rule as copyAssetTheme2File, so it points at the file copied
            // during init.
            File themeFile = getThemeFilePath(mAppContext, params.dir(), params.fileName());

            if (themeFile == null) {
                ThemeLog.w(TAG, "updateTheme() themeFile null mTheme: " + params);
                return;
            }

            if (!themeFile.exists()) {
                ThemeLog.w(TAG, "updateTheme() themeFile not exists " + themeFile.getAbsolutePath());
                return;
            }

            String filePath = themeFile.getAbsolutePath();

            // A null result means the file could not be parsed as a package; the theme is then
            // left unloaded.
            PackageInfo packageInfo = mAppContext.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                ThemeLog.w(TAG, "updateTheme() packageInfo null");
                return;
            }

            params.setPackageName(packageInfo.packageName);

            // addAssetPath is not public, so it is reached through reflection on a fresh
            // AssetManager that sees only this theme file.
            Method method = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            method.setAccessible(true);
            AssetManager assetManager = AssetManager.class.newInstance();
            method.invoke(assetManager, filePath);
            params.setResources(new Resources(assetManager, mAppResources.getDisplayMetrics(), mAppResources.getConfiguration()));

        } catch (Exception e) {
            e.printStackTrace();
            ThemeLog.e(TAG, e);
        }
    }

    /**
     * An Activity or null context always gets the fixed dark or light theme chosen by
     * ConfigBridge.isStand(); any other context gets the current app theme.
     */
    public Theme getTheme(Context context) {
        if ((context instanceof Activity || context == null)) {
            if (ConfigBridge.getImpl().isStand()) {
                return forceGetDarkTheme();
            } else {
                return forceGetLightTheme();
            }
        } else {
            return mTheme;
        }

    }

    /**
     * The argument is ignored; this always returns the current app theme.
     */
    public Theme getTheme(boolean noContext) {
        return mTheme;
    }

    public Theme getMapTheme() {
        return mMapTheme;
    }

    public Theme getPhoneTheme() {
        return mPhoneTheme;
    }

    /**
     * The group is taken from mTheme, not from mThemeGroup, so after setThemeGroup it follows the
     * new group only once mTheme has been rebuilt.
     */
    public synchronized Theme forceGetDarkTheme() {
        Map<ThemeType, Theme> groupThemeMap = mThemeConfigMap.get(mTheme.group());
        // Unlike getUpdatedTheme, this returns the shared entry from mThemeConfigMap itself, not a
        // copy, and reloads its resources on every call; before the config is read it returns mTheme.
        if (groupThemeMap == null) {
            return mTheme;
        }
        Theme theme = groupThemeMap.get(ThemeType.DARK);
        updateThemeParams(theme);
        return theme;
    }

    /**
     * Same as forceGetDarkTheme but for the LIGHT entry of mTheme's group.
     */
    public synchronized Theme forceGetLightTheme() {
        Map<ThemeType, Theme> groupThemeMap = mThemeConfigMap.get(mTheme.group());
        if (groupThemeMap == null) {
            return mTheme;
        }
        Theme theme = groupThemeMap.get(ThemeType.LIGHT);
        updateThemeParams(theme);
        return theme;
    }

    ThemeGroup getThemeGroup() {
        return mThemeGroup;
    }

    /**
     * True when the current group pins the mode to dark or to light.
     */
    public boolean isForceTheme() {
        return mThemeGroup.forceDark() || mThemeGroup.forceLight();
    }

    /**
     * Does nothing when the group is unchanged; otherwise it saves the group (except CUSTOM), may
     * reset the wallpaper, and then re-evaluates the themes.
     */
    public void setThemeGroup(ThemeGroup themeGroup) {
        if (mThemeGroup != themeGroup) {
            mThemeGroup = themeGroup;

            // CUSTOM is not saved, so the saved group keeps the last non-custom choice.
            if (mThemeGroup != ThemeGroup.CUSTOM) {
                ThemeSetting.setThemeGroup(mAppContext, mThemeGroup);
            }

            // 判断具体主题分组是否修复默认壁纸，如果修复，那么修复至主题默认壁纸
            if (mThemeGroup.fixWallpaper()) {
                WallpaperManager.get().resetWallpaper();
            }

            // 判断是否强制设置成黑暗主题或明亮主题，如果是强制就直接设置
            if (mThemeGroup.forceDark()) {
                // For forced groups the saved mode is written instead of calling
                // checkCallbackTheme here.
                ThemeSetting.setThemeMode(mAppContext, ThemeMode.DARK);
            } else if (mThemeGroup.forceLight()) {
                ThemeSetting.setThemeMode(mAppContext, ThemeMode.LIGHT);
            } else { // 如果不强制设置黑暗或明亮主题，强制更新一下主题，防止机器时间或车控状态并未变化，无法及时获取此主题状态
                // Runs even when the mode did not change, because the group alone changes which
                // Theme getUpdatedTheme returns.
                checkCallbackTheme();
            }

            // 强制更新一下地图主题，防止机器时间或车控状态并未变化，无法及时获取此地图主题状态
            checkCallbackMapTheme();

            // 强制更新一下移动端主题，防止机器时间或车控状态并未变化，无法及时获取此主题状态
            checkCallbackPhoneTheme();
        }
    }

    /**
     * 重置成App初始化时的主题分组
     */
    public void resetThemeGroup() {
        // Follows the same rule init used to choose the first group.
        if (mCustomThemeConfig == null) {
            setThemeGroup(ThemeGroup.DEFAULT);
        } else {
            setThemeGroup(ThemeGroup.CUSTOM);
        }
    }

    /**
     * 主题的模式 变化时会在这里体现
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these two keys cause a reaction; the timer is re-checked first so that AUTO mode
        // starts or stops it before the new theme and mode are sent.
        if ("THEME_MODE_VERSION1".equals(key)) {
            checkThemeAutoMode();
            checkCallbackTheme();
            callbackThemeMode();
        } else if ("MAP_MODE".equals(key)) {
            checkThemeAutoMode();
            checkCallbackMapTheme();
            callbackMapMode();
        }
    }

    /**
     * 检查主题变化 决定是否回调
     */
    private synchronized void checkCallbackTheme() {
        // getUpdatedTheme returns a fresh copy, so equals compares contents; listeners are called
        // only when the result differs from mTheme.
        Theme lastedTheme = getUpdatedTheme(SOURCE_THEME);
        // Called from the init thread, the main-thread timer, the time-changed broadcast and
        // public setters; synchronized keeps the compare-and-swap of mTheme atomic.
        if (mTheme.equals(lastedTheme)) {
            ThemeLog.v(TAG, "callbackCheckTheme() return because theme same currentTheme: " + mTheme + " updatedTheme: " + lastedTheme);
            return;
        }
        updateTheme(lastedTheme);
        callbackListener();
    }

    /**
     * 检查地图主题变化 决定是否回调
     */
    private synchronized void checkCallbackMapTheme() {
        Theme mapTheme = getUpdatedTheme(SOURCE_THEME_MAP);
        if (mMapTheme.equals(mapTheme)) {
            ThemeLog.v(TAG, "callbackCheckMapTheme() return because theme same currentMapTheme: " + mMapTheme + " updatedTheme: " + mapTheme);
            return;
        }
        updateMapTheme(mapTheme);
        callbackMapListener();
    }

    /**
     * 检查移动App变化 决定是否回调
     */
    private synchronized void checkCallbackPhoneTheme() {
        Theme phoneTheme = getUpdatedTheme(SOURCE_THEME_PHONE);
        if (mPhoneTheme.equals(phoneTheme)) {
            ThemeLog.v(TAG, "checkCallbackPhoneTheme() return because theme same currentPhoneTheme: " + mPhoneTheme + " updatedTheme: " + phoneTheme);
            return;
        }
        updatePhoneTheme(phoneTheme);
        callbackPhoneListener();
    }

    /**
     * 地图主题模式变化后，回调地图主题界面
     */
    private synchronized void callbackMapMode() {
        ThemeMode mapMode = ThemeSetting.getMapMode(mAppContext);
        ThemeLog.v(TAG, "callbackMapMode() Thread: " + Thread.currentThread() + " mapMode: " + mapMode);
        // Iterating a copy lets a listener add or remove listeners during the callback without
        // breaking the loop.
        List<OnThemeChangedListener> lisCpy = new ArrayList<>(mMapThemeListenerContainer);
        for (OnThemeChangedListener listener : lisCpy) {
            listener.onThemeModeChanged(mapMode);
        }
    }

    /**
     * 主题模式变化后，回调app主题界面
     */
    private synchronized void callbackThemeMode() {
        // Sends the saved mode, not the theme, to both the app and the Activity listener sets.
        ThemeMode mode = ThemeSetting.getThemeMode(mAppContext);
        ThemeLog.v(TAG, "callbackThemeMode() Thread: " + Thread.currentThread() + " mode: " + mode);
        // 同时回调给以Activity注册的监听
        List<OnThemeChangedListener> lisCpy = new ArrayList(this.mThemeListenerContainer);
        for (OnThemeChangedListener listener : lisCpy) {
            listener.onThemeModeChanged(mode);
        }
        List<OnThemeChangedListener> phoneLisCpy = new ArrayList(this.mOnPhoneThemeListenerContainer);
        for (OnThemeChangedListener listener : phoneLisCpy) {
            listener.onThemeModeChanged(mode);
        }
    }

    /**
     * 回调app主题界面
     */
    private void callbackListener() {
        ThemeLog.v(TAG, "callbackListener() Thread: " + Thread.currentThread() + " mTheme: " + mTheme);
        // App listeners get mTheme, while Activity listeners get the fixed dark or light theme
        // decided by ConfigBridge.isStand().
        List<OnThemeChangedListener> lisCpy = new ArrayList<>(mThemeListenerContainer);
        for (OnThemeChangedListener listener : lisCpy) {
            listener.onThemeChanged(mTheme);
        }
        List<OnThemeChangedListener> phoneLisCpy = new ArrayList(this.mOnPhoneThemeListenerContainer);
        Iterator phoneIterator = phoneLisCpy.iterator();
        while (phoneIterator.hasNext()) {
            OnThemeChangedListener listener = (OnThemeChangedListener) phoneIterator.next();
            // Each Activity listener call reloads the forced theme's Resources, since
            // forceGetDarkTheme and forceGetLightTheme call updateThemeParams every time.
            if (ConfigBridge.getImpl().isStand()) {
                listener.onThemeChanged(forceGetDarkTheme());
            } else {
                listener.onThemeChanged(forceGetLightTheme());
            }
        }
    }

    /**
     * 回调地图主题界面
     */
    private void callbackMapListener() {
        ThemeLog.v(TAG, "callbackMapListener() Thread: " + Thread.currentThread() + " mMapTheme: " + mMapTheme);
        List<OnThemeChangedListener> lisCpy = new ArrayList<>(mMapThemeListenerContainer);
        for (OnThemeChangedListener listener : lisCpy) {
            listener.onThemeChanged(mMapTheme);
        }
    }

    /**
     * 回调移动端主题界面
     */
    private void callbackPhoneListener() {
        ThemeLog.v(TAG, "callbackPhoneListener() Thread: " + Thread.currentThread() + " mPhoneTheme: " + mPhoneTheme);
        List<OnThemeChangedListener> lisCpy = new ArrayList<>(mPhoneThemeListenerContainer);
        for (OnThemeChangedListener listener : lisCpy) {
            listener.onThemeChanged(mPhoneTheme);
        }
    }

    /**
     * Registration is idempotent: a listener already in the chosen set is neither added again nor
     * called again.
     */
    public final synchronized void addThemeChangeListener(OnThemeChangedListener listener, Context context) {
        // An Activity context puts the listener in the Activity set and sends it the forced theme
        // at once, on the calling thread.
        if (context != null && context instanceof Activity) {
            if (!mOnPhoneThemeListenerContainer.contains(listener)) {
                boolean ret = mOnPhoneThemeListenerContainer.add(listener);
                if (ConfigBridge.getImpl().isStand()) {
                    listener.onThemeChanged(forceGetDarkTheme());
                } else {
                    listener.onThemeChanged(forceGetLightTheme());
                }
                ThemeLog.v(TAG, "addPhoneThemeChangeListener() listener: " + listener + " add() ret: " + ret);
            }
        } else {
            // Any other context, including null, uses the app set and sends mTheme at once.
            if (!mThemeListenerContainer.contains(listener)) {
                boolean ret = mThemeListenerContainer.add(listener);
                // 注册时 回调一次当前主题
                listener.onThemeChanged(mTheme);
                ThemeLog.v(TAG, "addThemeChangeListener() listener: " + listener + " add() ret: " + ret);
            }
        }
    }

    public final synchronized void addThemeChangeListener(Context context, OnThemeChangedListener listener) {
        addThemeChangeListener(listener,context);
    }


    public final synchronized void removeThemeChangeListener(Context context, OnThemeChangedListener listener) {
        removeThemeChangeListener(listener);
    }

    /**
     * Removes from both the app and the Activity sets, so the caller need not know which context
     * was used when adding.
     */
    public final synchronized void removeThemeChangeListener(OnThemeChangedListener listener) {
        boolean removeApp = mThemeListenerContainer.remove(listener);
        boolean removePhone = mOnPhoneThemeListenerContainer.remove(listener);
        ThemeLog.v(TAG, "removeThemeChangeListener() listener: " + listener + " remove() ret: " + removeApp + "    phoneRet:" + removePhone);
    }

    /**
     * Sends mMapTheme to a new listener right away; duplicates are ignored.
     */
    public final synchronized void addMapThemeChangeListener(OnThemeChangedListener listener) {
        if (!mMapThemeListenerContainer.contains(listener)) {
            boolean ret = mMapThemeListenerContainer.add(listener);
            // 注册时 回调一次当前主题
            listener.onThemeChanged(mMapTheme);
            ThemeLog.v(TAG, "addMapThemeChangeListener() listener: " + listener + " add() ret: " + ret);
        }
    }

    public final synchronized void removeMapThemeChangeListener(OnThemeChangedListener listener) {
        boolean ret = mMapThemeListenerContainer.remove(listener);
        ThemeLog.v(TAG, "removeMapThemeChangeListener() listener: " + listener + " remove() ret: " + ret);
    }

    public final synchronized void addPhoneThemeChangeListener(OnThemeChangedListener listener) {
        if (!mPhoneThemeListenerContainer.contains(listener)) {
            boolean ret = mPhoneThemeListenerContainer.add(listener);
            // 注册时 回调一次当前主题
            listener.onThemeChanged(mPhoneTheme);
            ThemeLog.v(TAG, "addPhoneThemeChangeListener() listener: " + listener + " add() ret: " + ret);
        }
    }

    public final synchronized void removePhoneThemeChangeListener(OnThemeChangedListener listener) {
        boolean ret = mPhoneThemeListenerContainer.remove(listener);
        ThemeLog.v(TAG, "removePhoneThemeChangeListener() listener: " + listener + " remove() ret: " + ret);
    }

    /**************************************** 自动模式处理开始 *********************************************/
    private void checkThemeAutoMode() {
        // One timer serves both app and map: it runs while either mode is AUTO and stops only when
        // neither is.
        if (ThemeSetting.isThemeModeAuto(mAppContext) || ThemeSetting.isMapModeAuto(mAppContext)) {
            startAutoModeTimer();
        } else {
            stopAutoModeTimer();
        }
    }

    private synchronized void startAutoModeTimer() {
        // Example: at 10:15:45 the second field is 45, so the delay is (60000/1000 - 45) * 1000 =
        // 15000 ms and the first check lands at 10:16:00; at second 0 the delay is a full 60000
        // ms.
        if (mTimeHandler == null) {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            int currSecond = now.get(Calendar.SECOND);
            // 对齐到下一个整分钟
            int delayMillis = (int) TimeHandler.ONE_SECOND_MILLIS / 1000 - currSecond;
            delayMillis = delayMillis * 1000;
            ThemeLog.d(TAG, "start auto mode timer -->>>> delayMillis: " + delayMillis);
            mTimeHandler = new TimeHandler(this);
            mTimeHandler.sendEmptyMessageDelayed(TimeHandler.MSG_CHECK_TIME, delayMillis);
        } else {
            // 如果时间已启动，应该停止定时器再重新获取时间值开始计时
            stopAutoModeTimer();
            // A running timer is stopped and started again, so each call re-aligns the first tick
            // to the next whole minute.
            startAutoModeTimer();
        }
    }

    private synchronized void stopAutoModeTimer() {
        if (mTimeHandler != null) {
            // Passing null removes every pending message and callback, so no old tick can fire
            // after the handler is dropped.
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler = null;
            ThemeLog.d(TAG, "stop auto mode timer -->>>> ");
        }
    }

    /**
     * 定时器每分钟检查一次主题，系统时间被修改时通过广播立即再检查一次
     */
    private void registerTimeChangedReceiver() {
        // Listens only for ACTION_TIME_CHANGED, so a clock change triggers an immediate re-check
        // instead of waiting for the next minute tick.
        if (mAppContext == null) {
            ThemeLog.w(TAG, "registerTimeChangedReceiver context is null");
            return;
        }
        // A second call while a receiver exists is skipped, so the receiver is never registered
        // twice.
        if (mTimeChangedReceiver != null) {
            ThemeLog.w(TAG, "registerTimeChangedReceiver mTimeChangedReceiver: " + mTimeChangedReceiver);
            return;
        }

        mTimeChangedReceiver = new TimeChangedReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        ReceiverUtils.registerReceiver(mAppContext, mTimeChangedReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    private synchronized void unRegisterTimeChangedReceiver() {
        if (mAppContext == null) {
            ThemeLog.w(TAG, "unRegisterTimeChangedReceiver context is null");
            return;
        }
        if (mTimeChangedReceiver == null) {
            ThemeLog.w(TAG, "unRegisterTimeChangedReceiver mTimeChangedReceiver is null");
            return;
        }
        // Clearing the field afterwards lets a later register call create a new receiver.
        mAppContext.unregisterReceiver(mTimeChangedReceiver);
        mTimeChangedReceiver = null;
    }

    /**
     * Runs on the main looper and reschedules itself every 60000 ms; it checks the app and map
     * themes but not the phone theme.
     */
    private static class TimeHandler extends Handler {
        // 1 min check one time
        final static long ONE_SECOND_MILLIS = 1000 * 60;
        private final static long CHECK_TIME = ONE_SECOND_MILLIS;
        final static int MSG_CHECK_TIME = 0;
        /**
         * A weak reference, so a queued message does not keep the manager alive.
         */
        private final WeakReference<ThemeManager> mReference;

        TimeHandler(ThemeManager themeManager) {
            super(Looper.getMainLooper());
            mReference = new WeakReference<>(themeManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_TIME:
                    ThemeManager themeManager = mReference.get();
                    if (themeManager != null) {
                        ThemeLog.v(TAG, "check time arrived");
                        themeManager.checkCallbackTheme();
                        themeManager.checkCallbackMapTheme();
                    }
                    // Pending messages are cleared first, so exactly one next tick stays queued
                    // even if another message was waiting.
                    removeCallbacksAndMessages(null);
                    sendEmptyMessageDelayed(MSG_CHECK_TIME, CHECK_TIME);
                    break;
                default:
                    break;
            }
        }
    }

    // 用于接收系统时间发生变化的广播接收器
    private class TimeChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Re-checks the app and map themes at once, because a manual clock change can move the
            // time across sunrise or sunset.
            if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                ThemeLog.v(TAG, "onReceive() " + action);
                // 强制检查一次新的主题回调一下 防止因为自动模式界面的主题发生错误的情况
                checkCallbackTheme();
                checkCallbackMapTheme();
            }
        }
    }

    /**************************************** 自动模式处理结束 *********************************************/

    public void onReceiveUploadCarTheme(ThemeMode mode) {
        // Only stores the car's mode; the shown code does not re-evaluate any theme here.
        ThemeSetting.setCarMode(mAppContext, mode);
    }

    /**
     * Returns to NONE, so AUTO mode again uses the sunrise and sunset times.
     */
    public void resetCarNightMode(String from) {
        onCarNightChanged(CAR_NIGHT_MODE_NONE, from);
    }

    /**
     * true maps to NIGHT and false to DAY; the from string is used only for logging.
     */
    public void setCarNightMode(boolean isNightTime, String from) {
        onCarNightChanged(isNightTime ? CAR_NIGHT_MODE_NIGHT : CAR_NIGHT_MODE_DAY, from);
    }

    private void onCarNightChanged(int nightMode, String from) {
        ThemeLog.d(TAG, "onCarNightChanged() carNight: " + nightMode + " from: " + from);

        // A repeated value does nothing; a change re-evaluates all three themes, though it only
        // affects those whose mode is AUTO.
        if (this.carNightMode != nightMode) {
            this.carNightMode = nightMode;

            checkCallbackTheme();

            checkCallbackMapTheme();

            checkCallbackPhoneTheme();
        }
    }

    // 获取车机当前日夜状态
    public int getCarNightMode() {
        return this.carNightMode;
    }

    /**
     * 设置主题地址 计算日出日落 触发更新界面
     */
    public void setThemeLocation(double latitude, double longitude) {
        ThemeLog.d(TAG, String.format("setThemeLocation() (%s,%s)", longitude, latitude));
        // Only positive latitude and longitude are accepted; any other pair is logged and
        // otherwise ignored, keeping the previous location and sun times.
        if (latitude > 0 && longitude > 0) {
            Location themeLocation = new Location(latitude, longitude);
            ThemeSetting.setThemeLocation(mAppContext, themeLocation);
            updateSunTime(themeLocation);

            checkCallbackTheme();

            checkCallbackMapTheme();

            checkCallbackPhoneTheme();
        }
    }

    /**
     * Looks the id up in the app's own resources, not in a theme's, and returns null before init
     * or when the id is not found.
     */
    String getResourceEntryName(int id) {
        if (mAppResources != null) {
            try {
                return mAppResources.getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

}
