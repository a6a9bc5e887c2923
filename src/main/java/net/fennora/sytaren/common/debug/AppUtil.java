/*
 * Collects static helpers for device and app facts: a persisted device identifier, locale, version
 * data, installed-package and foreground checks, and an OS name. Identifier access goes through
 * mCachedIMEILock, reading memory first, then SpUtil storage, then creating a random UUID that is
 * written back. Version, target SDK and package name are cached lazily in static fields from the
 * PackageManager entry of MainApplication.getInstance(). While a field is still empty or zero, the
 * lookup runs again on each call.
 */
package net.fennora.sytaren.common.debug;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class AppUtil {
    private static final String TAG = "AppUtil";
    private static final String KEY_IMEI = "imei";

    private static String appVersionName = "";
    private static String packageName = "";
    private static int appVersionCode;
    private static String mCachedIMEI;
    private static int mAppTargetSdkVersion;
    private static final Object mCachedIMEILock = new Object();

    public static String getImei(Context context) {
        synchronized (mCachedIMEILock) {
            // In debug OTA mode it returns the result of Base64Encoder.decode on a fixed string,
            // bypassing both the cache and storage.
            if (DebugManager.get().isDebugOTA()) {
                return Base64Encoder.decode("");
            }
            if (mCachedIMEI != null && mCachedIMEI.length() > 0) {
                return mCachedIMEI;
            }
            mCachedIMEI = SpUtil.getString(context, KEY_IMEI, "");
            if (!TextUtils.isEmpty(mCachedIMEI)) {
                return mCachedIMEI;
            }

            // 取不到 IMEI，取不到私有存储，说明是第一次使用 App
            if (TextUtils.isEmpty(mCachedIMEI)) {
                // A new random UUID becomes the identifier and is persisted below, so later
                // launches read the same value from SpUtil.
                mCachedIMEI = UUID.randomUUID().toString();
            }

            SpUtil.put(context, KEY_IMEI, mCachedIMEI);
            return mCachedIMEI != null ? mCachedIMEI : "";
        }
    }

    /**
     * 设置新的IMEI
     */
    public static void setNewImei(Context context, String imei) {
        // Replaces the cached and stored identifier without taking mCachedIMEILock. Later getImei
        // calls return a non-empty value set here, except in debug OTA mode.
        mCachedIMEI = imei;
        SpUtil.put(context, KEY_IMEI, mCachedIMEI);
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    public static String getCurrentProcessName(Application application) {
        // The application argument is not used; the static Application.getProcessName, available
        // from API 28, supplies the name.
        return Application.getProcessName();
    }

    public static String getLanguage(Context context) {
        Locale locale = null;
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        if (locales.size() > 0) {
            locale = locales.get(0);
        }
        // Uses the first configured locale, for example en_US. With an empty list it falls back to
        // Locale.CHINA's string, zh_CN.
        return locale != null ? locale.toString() : Locale.CHINA.toString();
    }

    public static String getAppVersionName() {
        // A null or empty name triggers a lookup. If MainApplication.getInstance() is null the
        // method returns an empty result and tries again next time.
        if (appVersionName == null || appVersionName.length() <= 0) {
            try {
                Context context = MainApplication.getInstance();
                if (context != null) {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    appVersionName = pi.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                L.e(TAG, e);
            }
        }
        return appVersionName != null ? appVersionName : "";
    }

    public static int getAppVersionCode() {
        // Zero counts as not yet loaded, so a failed lookup repeats on every call.
        if (appVersionCode <= 0) {
            try {
                Context context = MainApplication.getInstance();
                if (context != null) {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    appVersionCode = pi.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                L.e(TAG, e);
            }
        }
        return appVersionCode;
    }

    public static int getAppTargetSdkVersion() {
        if (mAppTargetSdkVersion <= 0) {
            try {
                Context context = MainApplication.getInstance();
                if (context != null) {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    mAppTargetSdkVersion = pi.applicationInfo.targetSdkVersion;
                }
            } catch (PackageManager.NameNotFoundException e) {
                L.e(TAG, e);
            }
        }
        L.d(TAG, "getAppTargetSdkVersion: " + mAppTargetSdkVersion);
        return mAppTargetSdkVersion;
    }

    public static String getPackageName() {
        if (packageName == null || packageName.length() <= 0) {
            Context context = MainApplication.getInstance();
            if (context != null) {
                packageName = context.getPackageName();
            }
        }
        return packageName != null ? packageName : "";
    }

    public static String getAboutVersionInfo(Context context) {
        // Passes version name, version code, the build hash in lower case and the environment type
        // as format arguments, and calls every getter on each call.
        return String.format(
                "",
                AppUtil.getAppVersionName(),
                AppUtil.getAppVersionCode(),
                BuildConfigBridge.getImpl().getBuildHash().toLowerCase(),
                BuildConfigBridge.getImpl().getEnvironment().getType());
    }

    /**
     * 检查某个包名是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A NameNotFoundException means the package is absent, which yields false.
            if(context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static String getFormatOsName() {
        if (isHarmonyOs()) {
            return "Harmony";
        }
        return "Android";
    }

    /**
     * Whether this app's own process is in the foreground (a visible activity of it on top).
     */
    public static boolean isSytaRenForeground(Application application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        // A missing ActivityManager or process list counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly after the package is matched, and the first such
            // entry decides. The result is true only at IMPORTANCE_FOREGROUND, not at visible or
            // service levels.
            if (application.getPackageName().equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private static boolean isHarmonyOs() {
        try {
            // Detects Harmony by whether this class can be loaded; if it is absent,
            // ClassNotFoundException gives false.
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
