/*
 * Handles denied permission requests for XXPermissions: it first reports the denial to the
 * caller's callback, then tells the user why. Permanent denials lead to a dialog that opens the
 * system permission settings page, except a lone media-location denial, which only gets a toast.
 * Ordinary denials get a toast naming the denied permission groups, with dedicated messages for a
 * lone background-location or background-sensors denial. PermissionNameConvert supplies the
 * readable names for both messages.
 */
package com.pelsano.ranyoumotorcycle.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.XXPermissions;
import com.brinonex.utillibrary.util.ToastUtils;
import com.pelsano.ranyoumotorcycle.R;

import java.util.List;

/**
 * 权限申请拦截器实现类
 */
public final class PermissionInterceptor implements OnPermissionInterceptor {
    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                        boolean doNotAskAgain, OnPermissionCallback callback) {

        // The callback is told of the denial before any toast or dialog, on every path through
        // this method.
        if (callback != null) {
            callback.onDenied(deniedPermissions, doNotAskAgain);
        }
        if (doNotAskAgain) {
            // 如果是被永久拒绝就跳转到应用权限系统设置页面
            if (deniedPermissions.size() == 1 &&
                    "android.permission.ACCESS_MEDIA_LOCATION".equals(deniedPermissions.get(0))) {
                ToastUtils.showShort(R.string.common_permission_media_location_hint_fail);
                return;
            }
            showPermissionDialog(activity, allPermissions, deniedPermissions, callback);
            return;
        }
        // A lone background permission gets a specific hint; with two or more denials these hints
        // are skipped and the generic naming message is used.
        if (deniedPermissions.size() == 1) {
            String permission = deniedPermissions.get(0);
            if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission)) {
                ToastUtils.showShort(R.string.common_permission_background_location_fail_hint);
                return;
            }

            if ("android.permission.BODY_SENSORS_BACKGROUND".equals(permission)) {
                ToastUtils.showShort(R.string.common_permission_background_sensors_fail_hint);
                return;
            }
        }

        List<String> permissionNames = PermissionNameConvert.permissionsToNames(activity, deniedPermissions);
        String messageId;
        // An empty name list, for example when every denied permission is unknown to
        // PermissionNameConvert, falls back to the generic hint without names.
        if (!permissionNames.isEmpty()) {
            messageId = activity.getString(R.string.common_permission_fail_assign_hint,
                    PermissionNameConvert.listToString(permissionNames));
        } else {
            messageId = activity.getString(R.string.common_permission_fail_hint);
        }
        ToastUtils.show(messageId);
    }

    /**
     * 显示授权对话框
     */
    protected void showPermissionDialog(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                        OnPermissionCallback callback) {
        // A dialog needs a live window, so nothing is shown for a missing, finishing or destroyed
        // activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        List<String> permissionNames = PermissionNameConvert.permissionsToNames(activity, deniedPermissions);
        String messageId;
        if (!permissionNames.isEmpty()) {
            messageId = activity.getString(R.string.common_permission_manual_assign_fail_hint,
                    PermissionNameConvert.listToString(permissionNames));
        } else {
            messageId = activity.getString(R.string.common_permission_manual_fail_hint);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_alert)
                .setIcon(R.mipmap.icon_launcher)
                .setMessage(messageId)
                .setPositiveButton(R.string.common_permission_goto_setting_page, (dialog, which) -> {
                    dialog.dismiss();
                    // Opens the system settings page for only the denied permissions; the result
                    // arrives through the page callback below.
                    XXPermissions.startPermissionActivity(activity,
                            deniedPermissions, new OnPermissionPageCallback() {
                                @Override
                                public void onGranted() {
                                    if (callback == null) {
                                        return;
                                    }
                                    // Reports the full original list with the all-granted flag
                                    // true, so the caller treats the whole request as granted.
                                    callback.onGranted(allPermissions, true);
                                }

                                @Override
                                public void onDenied() {
                                    // Only a toast here; the callback is not called on this second
                                    // denial.
                                    ToastUtils.showShort("暂未授权相关权限，某些功能将无法正常使用");
                                }
                            });
                })
                .create();
        alertDialog.show();
        // Dialog buttons are only available after show, so the colors are set after it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.dialog_sure));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.font_light));
    }
}
