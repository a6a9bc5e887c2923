/*
 * Lists the permission and projection events that PermissionBridge forwards and
 * PermissionBridgeImpl carries out; every method is either void or a boolean query.
 */
package net.fennora.sytaren.bridge;

import androidx.activity.result.ActivityResult;

public interface PermissionBridgeInterface {
    boolean isRequestMirrorProjection();

    void onFloatWindowPermissionGrant();

    void requestMirrorProjectionPermission();

    void onReadyRequestPermission();

    void startMirrorProjectionPermission(ActivityResult result);

    void onClearMediaProjection();

    void onHandleMediaProjectionPermission(boolean isNavi);
}
