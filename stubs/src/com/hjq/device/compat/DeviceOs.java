// Stand-in for DeviceCompat (com.hjq.device.compat): which vendor system the phone runs, read from
// the build and system properties.
package com.hjq.device.compat;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class DeviceOs {
    private DeviceOs() { }

    @SuppressLint("PrivateApi")
    static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Honor's MagicOS. */
    public static boolean isMagicOs() {
        return !TextUtils.isEmpty(systemProperty("ro.build.version.magic"))
                || "HONOR".equalsIgnoreCase(Build.MANUFACTURER) && !TextUtils.isEmpty(systemProperty("msc.config.magic.version"));
    }

    /** Huawei's EMUI / HarmonyOS. */
    public static boolean isEmui() { return !TextUtils.isEmpty(systemProperty("ro.build.version.emui")); }

    /** Xiaomi's MIUI / HyperOS. */
    public static boolean isMiui() { return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name")); }
}
