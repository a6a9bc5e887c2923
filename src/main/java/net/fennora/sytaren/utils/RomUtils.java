package net.fennora.sytaren.utils;

import android.os.Build;

/**
 * Tells the phone maker's ROM from the build's manufacturer and brand.
 */
public class RomUtils {
    private static boolean is(String name) {
        // Either field may match, with case ignored, e.g. brand "HONOR" makes isHuawei true.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }
}
