/*
 * Acts as an application-wide singleton that wraps a real Android Application. init creates an
 * instance, stores the platform object in realApplication, then runs onCreated and initApp, and
 * the Context overrides here route to that stored object. onCreated sets up the crash log writer,
 * main-thread handles, image loader, app name, foreground tracking and network clients, then
 * creates storage folders. The path getters return folders under APP_ROOT below Android Q and
 * app-specific external folders from Q on; initFile creates only the former. Permission helpers
 * report missing or denied permissions through PermissionCallBack, and the service helpers send
 * integer commands to background services as intent extras.
 */
package com.example.ipcamera.application;

import SunGps.SunGpsInterface;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ReceiverUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.calrorel.camera.FilePathBuilder;
import com.calrorel.camera.PathUtil;
import com.calrorel.camera.novatek.settting.NovateCustomMenuItem;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.net.NetWorkClient4G;
import com.calrorel.gkdnavi.thumbload.FFmpegImageLoader;
import com.calrorel.gkdnavi.utils.AppFrontBackHelper;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.jieli.running2.bean.DeviceDesc;
import com.jieli.running2.bean.DeviceSettingInfo;
import com.jieli.running2.ui.service.CommunicationService;
import com.jieli.running2.ui.service.ScreenShotService;
import com.jieli.running2.util.PreferencesHelper;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Instances come from new in init or initApplication, and the overridden Context methods delegate
 * to realApplication, so realApplication must be set before any of them, or any path getter built
 * on them, is called.
 */
public class BsdzApplication extends Application {

    public static final String TAG = "VolleyPatterns";
    /**
     * A singleton instance of the application class for easy access in other
     * places
     */
    public static BsdzApplication instance;
    /**
     * Static, so the instance getter and setter below read and write one process-wide value.
     */
    public static boolean allowDownloads;

    /**
     * Created in onCreated with the no-argument Handler constructor, which binds to the calling
     * thread's Looper, so onCreated has to run on a thread that has one, normally the main thread.
     */
    public static Handler mMainHandler;

    public static Thread mMainThread;
    public static int mMainThreadId;

    public boolean apisConnect;
    public String appName;
    public String uuid;

    /**
     * The platform Application that receives every delegated Context call; it is null until init
     * or initApplication assigns it.
     */
    public Application realApplication;
    public int appVersionCode;

    public DeviceDesc deviceDesc = new DeviceDesc();
    public DeviceSettingInfo deviceSettingInfo = new DeviceSettingInfo();

    public boolean abnormalExitThread;

    /**
     * Computed once when the class loads; only the pre-Android Q branches of the path getters
     * build on it.
     */
    public static final String APP_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bikecam/";//android limit
    public static final String DOWNLOADPATH = PathUtil.join(APP_ROOT, "downloads");//android limit
    /**
     * Preference key read in onCreated; a non-empty stored value becomes appName, otherwise the
     * application label is used.
     */
    public final String rootPathKey = "key_root_path_name";
    public String packageName = "";
    public boolean sdcardExist;

    public static final int MAX_PHOTO_NUM = 9;//最多可选照片

    public static int picture = 0;
    public static boolean mIsDownloadedAPK = false;
    public static boolean isFirstEnterJieli = true;

    //判断是否为工厂模式
    public static boolean isFactoryMode = false;

    public static Context getAppContext() {
        return instance.realApplication.getApplicationContext();
    }

    public static Resources getAppResources() {
        return instance.realApplication.getResources();
    }

    /**
     * Provides a method to access the singleton application instance.
     *
     * @return Singleton application instance.
     */
    public static synchronized BsdzApplication getApplication() {
        return instance;
    }


    public static synchronized BsdzApplication getInstance() {
        return instance;
    }

    /**
     * Order matters: realApplication is assigned before onCreated because onCreated reaches
     * Context methods that delegate to it, and packageName is assigned only after, so it is still
     * the empty string while onCreated runs. initApp then runs initFile a second time, which only
     * rechecks the folders.
     */
    public static void init(Application application) {

        instance = new BsdzApplication();
        instance.realApplication = application;

        instance.onCreated();
        instance.packageName = application.getPackageName();
        instance.initApp();


    }

    /**
     * Sets only the singleton and its realApplication; onCreated and initApp do not run, so the
     * crash handler, image loader, appName and folders stay uninitialised on this path.
     */
    public static void initApplication(Application application) {
        instance = new BsdzApplication();
        instance.realApplication = application;
    }

    /**
     * 运行在后台线程
     */
    public static void runBackground(Runnable task) {
        instance.backgroundExecutor.execute(task);
    }

    @Override
    public int checkCallingOrSelfPermission(String permission) {
        return realApplication.checkCallingOrSelfPermission(permission);
    }

    @Override
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        return realApplication.checkCallingOrSelfUriPermission(uri, modeFlags);
    }

    // region 权限状态
    /**
     * 动态权限状态
     */
    public String[] requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public int permissionCount = 0;
    public final ArrayList<String> deniedPermissions = new ArrayList<>();

    /**
     * Checks each required permission through PackageManager and hands the callback the ones not
     * granted, synchronously and before returning; the list is empty when all are granted.
     */
    public void checkPermission(PermissionCallBack callBack) {
        ArrayList<String> iValues = new ArrayList<>();
        PackageManager pm = instance.realApplication.getPackageManager();
        // On Android 13 and later this replaces the shared requiredPermissions field with location
        // plus media-read permissions, and the new array persists for later calls, including
        // initPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,

                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        }
        for (String per : requiredPermissions) {
            // Uses the package name of realApplication, which init() and initApplication() both set.
            int result = pm.checkPermission(per, instance.realApplication.getPackageName());
            if (result != PackageManager.PERMISSION_GRANTED) {
                iValues.add(per);
            }
        }

        // Example: on Android 13 with only fine location granted, the list passed on is coarse
        // location, media images and media video.
        callBack.onSuccess(iValues);

    }

    /**
     * onSuccess is called whether or not the list is empty; callers decide what a non-empty list
     * means.
     */
    public interface PermissionCallBack {
        void onSuccess(List<String> iValues);

    }

    /**
     * Core size 0 with an unbounded LinkedBlockingQueue means queueing never fails, so the pool
     * adds a worker only when none is running and does not grow to the maximum of 2; tasks
     * normally run one at a time in submission order, and an idle worker ends after 2 seconds.
     */
    public final ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(0, 2, 2, TimeUnit.SECONDS,
            new LinkedBlockingQueue());

    // region 系统核心类
    public boolean getAllowDownloads() {
        return allowDownloads;
    }

    public boolean getApisConnect() {
        return apisConnect;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppVersion() {
        return appVersionCode;
    }

    @Override
    public Context getApplicationContext() {
        return realApplication.getApplicationContext();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return realApplication.getApplicationInfo();
    }

    @Override
    public Context getBaseContext() {
        return realApplication.getBaseContext();
    }

    /**
     * 主目录下的缓存文件夹
     */
    public String getCache() {
        // Below Android Q the path is APP_ROOT joined with the folder name by
        // FilePathBuilder.appendPair; the other path getters follow the same two-branch pattern
        // with their own folder names.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "cache");//android limit
        } else {
            // From Android Q on, getExternalFilesDir delegates to realApplication, and the
            // platform creates that app-specific folder if needed, which is why initFile creates
            // folders only below Q.
            String cache = getExternalFilesDir("cache").getAbsolutePath();
            return cache;
        }

    }


    @Override
    public File getCacheDir() {
        return realApplication.getCacheDir();
    }

    /**
     * Devices Calibration 校准文件
     */
    public String getCalibrationPath() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "calibration");//android limit
        } else {
            String calibration = getExternalFilesDir("calibration").getAbsolutePath();
            return calibration;
        }
    }

    /**
     * 获取当前网络模式
     */
    public int getCurrentNetModel() {
        // Reads the int stored under "netmode" in the default shared preferences, returning 0 when
        // nothing has been stored.
        return PreferenceManager
                .getDefaultSharedPreferences(this)
                .getInt("netmode",
                        0);
    }

    /**
     * 截取剪切视频路径
     */
    public String getCutVideoPath() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "cutvideo");//android limit
        } else {
            String cutvideo = getExternalFilesDir("cutvideo").getAbsolutePath();
            return cutvideo;
        }

    }

    public DeviceDesc getDeviceDesc() {
        return deviceDesc;
    }

    public DeviceSettingInfo getDeviceSettingInfo() {
        return deviceSettingInfo;
    }

    /**
     * 获取download文件夹
     */
    public String getDownloadPath() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "downloads");//android limit
        } else {
            String downloads = getExternalFilesDir("downloads").getAbsolutePath();
            return downloads;
        }

    }

    @Override
    public File getExternalFilesDir(String type) {
        return realApplication.getExternalFilesDir(type);
    }

    public String getLanguage() {
        // Uses the first locale of the current configuration and joins language and country with a
        // hyphen, for example "en" and "US" give "en-US"; a locale with no country gives "en-".
        Locale locale = realApplication.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage() + "-" + locale.getCountry();
        return language;
    }

    public String getLocalPicturepath() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "localpicture");//android limit
        } else {
            String localpicture = getExternalFilesDir("localpicture").getAbsolutePath();
            return localpicture;
        }

    }

    /**
     * 主目录下的log文件夹
     */
    public String getLogPath() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "log");//android limit
        } else {
            String log = getExternalFilesDir("log").getAbsolutePath();
            return log;
        }

    }
    /**
     * 主目录下的music文件夹
     */
    public String getMusicPath() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "music");//android limit
        } else {
            String music = getExternalFilesDir("music").getAbsolutePath();
            return music;
        }

    }

    /**
     * 更新文件路径
     */
    public String getOtaPath() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "ota");//android limit
        } else {
            String ota = getExternalFilesDir("ota").getAbsolutePath();
            return ota;
        }

    }

    @Override
    public PackageManager getPackageManager() {
        return realApplication.getPackageManager();
    }

    @Override
    public String getPackageName() {
        return realApplication.getPackageName();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return realApplication.getSharedPreferences(name, mode);
    }

    @Override
    public Object getSystemService(String name) {
        return realApplication.getSystemService(name);
    }

    /**
     * 主目录下的temp文件夹
     */
    public String getTempPath() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "temp");//android limit
        } else {
            String temp = getExternalFilesDir("temp").getAbsolutePath();
            return temp;
        }

    }

    public String getUUID() {
        return uuid;
    }

    /**
     * 主目录下的water文件夹
     */
    public String getWater() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "water");//android limit
        } else {
            String water = getExternalFilesDir("water").getAbsolutePath();
            return water;
        }

    }

    /**
     * 返回到主界面
     */
    public void gotoMain() {

        // Finishes every tracked activity except MainTabActivity instances; the return inside the
        // lambda only skips that one element, it does not stop the loop.
        ActivityUtils.getActivityList().forEach(oritem -> {
            if (oritem instanceof MainTabActivity) {
                return;
            }
            oritem.finish();
        });

    }

    /**
     * 判断应用程序是否正在升级
     */
    public boolean isUpgrading() {
        // Always returns false.
        return false;
    }

    public void initApp() {

        // NovateCustomMenuItem.initAfterAppinit runs before the folders are ensured.
        NovateCustomMenuItem.initAfterAppinit();
        initFile();

    }

    public void initDeviceSettingInfo(){
        // Replaces both objects with fresh ones; any code still holding the old references keeps
        // the old data.
        deviceSettingInfo=new DeviceSettingInfo();
        deviceDesc=new DeviceDesc();
    }

    public void initFile(){
        // 仅在 Android Q 以下创建主目录下的子文件夹
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Goes through the singleton rather than this, so the paths come from whatever
            // instance getInstance currently returns.
            ensureDirectory(BsdzApplication.getInstance().getLocalPicturepath());
            ensureDirectory(BsdzApplication.getInstance().getDownloadPath());
            ensureDirectory(BsdzApplication.getInstance().getLogPath());
            ensureDirectory(BsdzApplication.getInstance().getOtaPath());
            ensureDirectory(BsdzApplication.getInstance().getTempPath());
            ensureDirectory(BsdzApplication.getInstance().getMusicPath());
            ensureDirectory(BsdzApplication.getInstance().getCutVideoPath());
            ensureDirectory(BsdzApplication.getInstance().getCalibrationPath());
            ensureDirectory(BsdzApplication.getInstance().getCache());

        }
    }

    /**
     * mkdirs also creates missing parent folders; its boolean result is not checked, so a folder
     * that cannot be created is passed over silently.
     */
    public static void ensureDirectory(String path){
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void initImageLoader() {
        // Images load on one thread at priority NORM_PRIORITY - 2, which is 3, in FIFO order; the
        // memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes, and downloads go through
        // FFmpegImageLoader.
        File cacheDir = StorageUtils.getCacheDirectory(instance);
        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                instance)
                .memoryCacheExtraOptions(240, 400)
                .threadPoolSize(1)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(createDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .imageDownloader(new FFmpegImageLoader(this))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds an LRU disk cache capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, with
     * hash-code file names and no reserve folder; if its constructor throws IOException, an
     * unlimited cache in the same folder is used instead.
     */
    private static DiskCache createDiskCache(File cacheDir) {
        try {
            return new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(),
                    50 * 1024 * 1024, 100);
        } catch (IOException e) {
            e.printStackTrace();
            return new UnlimitedDiskCache(cacheDir);
        }
    }

    /**
     * Requests the permissions through RxPermissions, which emits one result per permission; the
     * counter counts those results, and the callback runs once, with the denied names, when the
     * count reaches the array length.
     */
    public void initPermission(FragmentActivity activity, PermissionCallBack callBack) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // The list passed to the callback is this field itself, so a later call clears the same
        // list an earlier callback received.
        permissionCount = 0;
        deniedPermissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later only the two location permissions are requested, which also
            // overwrites the array that checkPermission reads.
            requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION

            };
        }

        rxPermissions.requestEach(requiredPermissions)
                .subscribe(permission -> {
                    permissionCount++;
                    if (permission.granted) {
                        // `permission.name` is granted !
                        Log.e(TAG, permission.name + " is granted.用户已经同意该权限");
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        Log.e("9527", permission.name + " is denied. More info should be provided." + "用户拒绝了该权限，没有选中『不再询问』");
                        // deniedPermissions is cleared at the start of each call, so only
                        // names from this call are in the list handed to the callback.
                        deniedPermissions.add(permission.name);
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        Log.e("9527", permission.name + " is denied." + "用户拒绝了该权限，并且选中『不再询问』");
                        deniedPermissions.add(permission.name);
                    }
                    // Example: below Android 13 with the four default permissions, the callback
                    // fires on the fourth result; on Android 13 and later it fires on the second.
                    if (permissionCount == requiredPermissions.length) {
                        callBack.onSuccess(deniedPermissions);
                    }
                });
    }


    public boolean isAbnormalExitThread() {
        return abnormalExitThread;
    }

    public boolean isSdcardExist() {
        return sdcardExist;
    }

    public void onCreated() {

        // The crash log writer is installed right after SunGpsInterface.sunGpsInit, so an uncaught
        // exception in any later step here is written to the log folder.
        SunGpsInterface.sunGpsInit();
        setupCrashHandler();

        // Makes the static singleton point to this object, which init has already set up with
        // realApplication.
        instance = this;
        mMainThread = Thread.currentThread();
        mMainThreadId = android.os.Process.myTid();
        mMainHandler = new Handler();

        initImageLoader();

        SharedPreferences shared = PreferencesHelper
                .getSharedPreferences(getApplicationContext());

        // Yields null when the key has never been stored, which the emptiness check below treats
        // like an empty string.
        appName = shared.getString(rootPathKey, null);

        PackageManager pm = getApplicationContext().getPackageManager();

        if (TextUtils.isEmpty(appName)) {

            // Falls back to the application label resolved through the package manager.
            appName = getApplicationInfo().loadLabel(pm).toString();
        }

        AppFrontBackHelper appFrontBackHelper = AppFrontBackHelper.getInstance();
        appFrontBackHelper.register(this);

        //Init 4G and wifi connect
        NetWorkClient4G.getInstance().init4GNet();
        NetWorkClient4G.getInstance().initWifiNet();
        Log.e("info-", "application");

        initFile();

        try {

            // appVersionCode stays 0 if the package lookup throws, since the exception is only
            // printed.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);

            appVersionCode = pi.versionCode;
            String appVersionName = pm.getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }


    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void sendCommandToService(int cmd) {
        // Passing null means no "connect_ip" extra is added.
        sendCommandToService(cmd, null);

    }

    public void sendScreenCmdToService(int cmd) {
        // Sends the command to ScreenShotService under the "service_command" extra, started
        // through realApplication.
        Intent intent = new Intent(realApplication, ScreenShotService.class);
        intent.putExtra("service_command", cmd);
        realApplication.startService(intent);


    }

    public void setAbnormalExitThread(boolean abnormalExitThread) {
        this.abnormalExitThread = abnormalExitThread;
    }

    public void setAllowDownloads(boolean allow) {
        allowDownloads = allow;
    }

    public void setApisConnect(boolean apisConnect) {
        this.apisConnect = apisConnect;
    }


    public void setDeviceDesc(DeviceDesc deviceDesc) {
        // A null argument is ignored, keeping the current description.
        if (deviceDesc != null)
            this.deviceDesc = deviceDesc;
    }

    public void setSdcardExist(boolean sdcardExist) {
        this.sdcardExist = sdcardExist;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 开启服务
     */
    public void startService() {
        Intent intent = new Intent(realApplication, CommunicationService.class);
        // The value put under "device_ip" is whatever WifiUtil.getCameraIp returns; the command
        // sent is 1.
        String currentConnectedSsid = WifiUtil.getInstance().getCameraIp();
        intent.putExtra("device_ip",
                currentConnectedSsid);
        intent.putExtra("service_command",
                1);
        realApplication.startService(intent);
    }
    // endregion

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Any exception, such as the one thrown for a receiver that was never registered, is
            // caught and only logged.
            realApplication.unregisterReceiver(receiver);
        }catch (Exception e){
            Log.e("广播","未注册");
        }

    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registration goes through ReceiverUtils with realApplication as the context and the
        // RECEIVER_NOT_EXPORTED flag.
        return ReceiverUtils.registerReceiver(realApplication, receiver, filter,Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 发送命令到服务中
     */
    public void sendCommandToService(int cmd, String value) {
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", cmd);
        // TextUtils.isEmpty covers both null and "", so either leaves out the "connect_ip" extra.
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra("connect_ip", value);
        }

        getApplicationContext().startService(intent);
    }

    @Override
    public ComponentName startService(Intent service) {
        return realApplication.startService(service);
    }

    public final void setupCrashHandler() {
        // Replaces the process-wide default handler; on an uncaught exception it writes one log
        // file and then ends the process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // 间接自定义崩溃处理
            StringWriter writer = new StringWriter();
            File dir = new File(getLogPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is "error" plus the current time in the pattern yyyy-MM-dd-HH-mm-ss
            // and ".txt", so two crashes within the same second share a name.
            String fileName = "error"
                    + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                    .format(new Date(System.currentTimeMillis()))
                    + ".txt";
            File file = new File(getLogPath(), fileName);
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                PrintWriter pw = new PrintWriter(writer);
                Class<?> c;
                c = Build.class;
                // Dumps each static field of android.os.Build as "name:value" on its own line; the
                // inner catch keeps a field that cannot be read from stopping the dump.
                for (Field field : c.getDeclaredFields()) {
                    try {
                        String temp = field.getName() + ":" + field.get(null);
                        writer.append(temp + "\n");
                    } catch (Exception j) {
                        j.printStackTrace();
                    }
                }
                // The stack trace goes into the same StringWriter after the Build fields, and the
                // whole buffer is written as bytes in the platform default charset.
                e.printStackTrace(pw);
                outputStream.write(writer.toString().getBytes());
                outputStream.close();
                pw.close();
                writer.close();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Ends the process with status 0, whether or not the file was written.
            System.exit(0);
            try {
                throw e;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        });
    }
}
