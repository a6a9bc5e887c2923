/*
 * Checks the draw-over-other-apps permission against the most recent activity on the app's stack,
 * and requests it by handing the context to SettingsCompat.requestOverLay. It reports itself as
 * both an EasyConnecting permission and an EasyConnecting setting permission.
 */
package net.fennora.sytaren.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.utils.RomUtils;
import net.fennora.sytaren.utils.SettingsCompat;

public class CheckingFloatWindowPermission extends CheckingPermission {
    @Override
    public PermissionState checkPermission() {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        // The activity comes from ActivityStackManager rather than from a caller, so the result
        // depends on which activity is on top at the time of the check.
        if (SettingsCompat.hasSystemAlertWindowPermission(activity)) {
            return PermissionState.STATE_GRANT;
        }
        return PermissionState.STATE_DENY;
    }

    @Override
    public void requestPermission(Context context, ActivityResultLauncher<String[]> requestPermissionLauncher, ActivityResultLauncher<Intent> requestIntentLauncher) {
        RomUtils.isVivo();
        SettingsCompat.requestOverLay(context);
    }

    @Override
    public int permissionType() {
        return 17;
    }

    @Override
    public boolean isEasyConnectingPermission() {
        return true;
    }

    @Override
    public boolean isEasyConnectingSettingPermission() {
        return true;
    }

}
