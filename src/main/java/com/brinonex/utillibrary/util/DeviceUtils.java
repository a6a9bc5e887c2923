package com.brinonex.utillibrary.util;

/**
 * About the device (UtilCode does the work).
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getManufacturer() {
        return com.blankj.utilcode.util.DeviceUtils.getManufacturer();
    }

    public static String getModel() {
        return com.blankj.utilcode.util.DeviceUtils.getModel();
    }

    /** The Android version, e.g. "13". */
    public static String getSDKVersionName() {
        return com.blankj.utilcode.util.DeviceUtils.getSDKVersionName();
    }

    /**
     * From Android 8 this differs per app signing key and user, and a factory reset changes it.
     */
    public static String getAndroidID() {
        return com.blankj.utilcode.util.DeviceUtils.getAndroidID();
    }
}
