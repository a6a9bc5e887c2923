package com.helper.utils;

/**
 * Runtime permissions. getInstance(...).callback(...).request() asks the user through UtilCode's
 * permission activity (declared by the UtilCode library's manifest).
 */
public final class PermissionUtils {

    private final com.blankj.utilcode.util.PermissionUtils request;

    /**
     * Each instance wraps exactly one request. getInstance makes a new one every call, and nothing
     * is shared between calls.
     */
    private PermissionUtils(String... permissions) {
        request = com.blankj.utilcode.util.PermissionUtils.permission(permissions);
    }

    public static boolean isGranted(String... permissions) {
        return com.blankj.utilcode.util.PermissionUtils.isGranted(permissions);
    }

    public static PermissionUtils getInstance(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        request.callback(callback);
        // Returning this lets the callback and request() act on the same wrapped request.
        return this;
    }

    public void request() {
        request.request();
    }

    /**
     * onGranted when every permission is granted, else onDenied.
     */
    public interface SimpleCallback extends com.blankj.utilcode.util.PermissionUtils.SimpleCallback {
    }
}
