/*
 * Reports whether the app may read notifications as a notification listener and sends the user to
 * the system listener settings to grant it. The state counts as granted without checking the
 * listener list when a system virtual display can be used, or when the WeChat flag is off while
 * jumpWeChat is true; otherwise the package must appear in the enabled listener setting.
 */
package net.fennora.sytaren.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class CheckingReadNotificationPermission extends CheckingPermission {
    public CheckingReadNotificationPermission() {
    }

    /**
     * Defaults to true; setting it to false makes the WeChat flag no longer count as a grant, so
     * the real listener setting decides.
     */
    private boolean jumpWeChat = true;

    @Override
    public PermissionState checkPermission() {
        // 可使用系统虚拟屏时视为已授权
        if (MediaProjectService.getInstance().canUseSystemVirtualDisplay()) {
            return PermissionState.STATE_GRANT;
        }
        // Example: wechat_enable_status unset (false) and jumpWeChat true gives STATE_GRANT; with
        // the flag true, the listener list below decides.
        if (!SpUtil.getBoolean(MainApplication.getInstance(), "wechat_enable_status", false) && jumpWeChat) {
            return PermissionState.STATE_GRANT;
        }
        boolean isNotificationEnabled = false;
        String pkgName = AppUtil.getPackageName();
        // The value lists enabled listeners as package/class names joined by colons, for example
        // a.b/a.b.Svc:c.d/c.d.X, so looking for the package followed by a slash matches any
        // listener of this package.
        String flat = Settings.Secure.getString(MainApplication.getInstance().getContentResolver(),
                "enabled_notification_listeners");
        L.d("CheckingNotificationPermission", "permissions:" + flat + "   packageName:"
                + pkgName);
        // A null setting leaves the state as denied.
        if (flat != null) {
            isNotificationEnabled = flat.contains(pkgName + "/");
        }
        if (isNotificationEnabled) {
            return PermissionState.STATE_GRANT;
        }
        return PermissionState.STATE_DENY;
    }

    @Override
    public boolean isEasyConnectingPermission() {
        return true;
    }

    @Override
    public boolean isEasyConnectingSettingPermission() {
        return true;
    }

    @Override
    public int permissionType() {
        return 19;
    }

    @Override
    public void requestPermission(@NonNull Context context, ActivityResultLauncher<String[]> activityResultLauncher,
                                  ActivityResultLauncher<Intent> activityResultLauncherForResult) {
        // Opens the listener settings directly; neither launcher is used, so the result arrives
        // only through a later checkPermission.
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            L.e("CheckingNotificationPermission", "activity null");
        }
    }

    public void setJumpWeChat(boolean jumpWeChat) {
        this.jumpWeChat = jumpWeChat;
    }
}
