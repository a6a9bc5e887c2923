package net.fennora.sytaren.ec;

import android.app.Activity;

/**
 * Requests the link hands to the host app: permissions it should ask for and features that need
 * the app in the foreground.
 */
public interface EcActionCallback {
    /**
     * Each request carries the Activity that the host should start the system screen or foreground
     * switch from.
     */
    void onReceiveRequestMediaProjection(Activity activity);

    void onHandleMediaProjectionPermission(boolean requestPermission);

    void onReceiveRequestAlertPermission(Activity activity);

    void onReceiveRequestReadExternalStoragePermission(Activity activity);

    void onReceiveRequestBackgroundLocation(Activity activity);

    void onReceiveRequestIgnoreBatteryOptimization(Activity activity);

    void onReceiveOpenLocalMusicSwitchForeground(Activity activity);

    void onReceiveOpenNaviSwitchForeground(Activity activity);

    void onReceiveTrueMirrorSwitchForeground(Activity activity);
}
