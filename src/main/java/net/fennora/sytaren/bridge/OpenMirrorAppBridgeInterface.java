/*
 * Declares the mirroring bridge contract. It covers flags for float mirror and moving to the back,
 * calls that open normal, float or split mirror or a mirrored app, and a nested callback through
 * which launch and status events reach a single listener.
 */
package net.fennora.sytaren.bridge;

import android.app.Activity;
import android.content.Context;

public interface OpenMirrorAppBridgeInterface {
    /**
     * 用于标记镜像模式
     */
    String KEY_FLOATING_MIRROR = "key_floating_mirror";

    /**
     * 获取镜像模式
     * @return boolean
     */
    boolean isFloatMirror();

    /**
     * 手机切到镜像模式时, 本应用是否退到后台运行
     * @return boolean
     */
    boolean isMoveToBackWhenMirrorMode();

    /**
     * 设置悬浮镜像状态
     * @param floatMirror 悬浮镜像状态
     */
    void setFloatMirror(boolean floatMirror);

    /**
     * 手机切到镜像模式时,保存是否需要退到后台
     * @param moveToBack true 表示需要
     */
    void setMoveToBackWhenMirrorMode(boolean moveToBack);

    void openFloatMirror(Context context);

    void moveAppToBack(String pkg, Activity activity);

    /**
     * 保存并且同步当前镜像等状态.
     */
    void saveAndSyncFloatMirrorState(Context context, boolean floatMirror);

    void openMirror(Context context);

    void openSplitMirror(Context context);

    /**
     * safeDrive decides whether the safe-drive option appears in the mirror and permission
     * dialogs.
     */
    void openMirror(Context context, boolean safeDrive);
    void openMirrorApp(Context context, String packageName);

    void callbackMirrorAppLaunch(String packageName);
    /**
     * In the implementation, status is 0 for normal mirror, 1 for float mirror and 2 for split
     * mirror.
     */
    void callbackMirrorStatusChange(int status);
    void callbackTwinSpaceAppLaunch(String packageName);

    void toPhoneLauncher();

    // -------上报镜像应用信息---------
    void status(String pkgName);

    /** 是否支持镜像 */
    boolean supportUseChoiceForMirroring();

    /**
     * 检查显示操作提示的Toast
     */
    void checkShowMirrorControlToast();
    void setShowMirrorControlToast(boolean canControl);

    void setAppStatusCallback(OnAppStatusCallback statusCallback);

    /**
     * Receives the events that the callback methods above forward; setAppStatusCallback keeps only
     * one listener at a time.
     */
    interface OnAppStatusCallback {
        void onMirrorAppLaunch(String pkg);
        void onMirrorStatusChange(int status);
        void onTwinSpaceAppLaunch(String pkg);
    }
}
