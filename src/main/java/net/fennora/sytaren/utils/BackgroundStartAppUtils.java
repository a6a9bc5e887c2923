package net.fennora.sytaren.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * ROM checks for starting pages from the background.
 */
public class BackgroundStartAppUtils {
    /** Huawei's EMUI (or HarmonyOS) reports ro.build.version.emui. */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"))
                || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * SystemProperties is reached by reflection. Any failure gives null, which isEmui reads as the
     * property not being set.
     */
    private static String getProp(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
