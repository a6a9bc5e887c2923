package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import net.fennora.sytaren.common.base.MainApplication;

/**
 * Checks for the WeChat and QQ apps on the phone and for this app's accessibility service.
 */
public class WechatUtil {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static boolean isAppInstalled(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) return false;
        try {
            // On Android 11 and later a package the app may not see reads as not installed.
            MainApplication.getInstance().getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWechatInstalled() {
        return isAppInstalled(WECHAT_PACKAGE);
    }

    public static boolean isQQInstalled() {
        return isAppInstalled(QQ_PACKAGE);
    }

    /** The WeChat card and features are offered only when WeChat is on the phone. */
    public static boolean isWechatEnable() {
        return isWechatInstalled();
    }

    /** Whether one of this app's accessibility services is switched on in the system settings. */
    public static boolean isEnable(Context context) {
        if (context == null) return false;
        // The setting is a ':'-separated list of "package/service" names, or null when none is on.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) return false;
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        while (splitter.hasNext()) {
            // The "package/" prefix accepts any of this app's services, e.g. "com.a/.S" matches
            // package "com.a" but not "com.ab".
            if (splitter.next().startsWith(context.getPackageName() + "/")) return true;
        }
        return false;
    }
}
