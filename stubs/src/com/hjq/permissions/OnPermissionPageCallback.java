// Stand-in for XXPermissions (com.hjq.permissions): the outcome of a visit to the app's settings page.
package com.hjq.permissions;

public interface OnPermissionPageCallback {
    void onGranted();

    default void onDenied() { }
}
