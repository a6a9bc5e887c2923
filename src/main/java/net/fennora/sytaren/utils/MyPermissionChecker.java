/*
 * Checks one runtime permission and, when it is denied, shows a Chinese toast naming the
 * permission and returns false.
 */
package net.fennora.sytaren.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import net.fennora.sytaren.common.utils.CToast;

public class MyPermissionChecker {


    public static boolean checkPermissionAndShowToast(Context context, @NonNull String permission) {
        // Only PERMISSION_DENIED leads to the toast; any other result returns true.
        if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
            // The prefix means "missing", and each case appends the Chinese name of one
            // permission.
            String prefix = "缺少";
            switch (permission) {
                case Manifest.permission.CALL_PHONE:
                    prefix += "拨打电话权限";
                    break;
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    prefix += "悬浮窗权限";
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    prefix += "定位权限";
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    prefix += "写文件权限";
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    prefix += "读取外部存储设备权限";
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    prefix += "读取手机设备状态权限";
                    break;
                case Manifest.permission.READ_CONTACTS:
                    prefix += "读取通讯录权限";
                    break;
                default:
                    // Unlisted permissions use the raw string. For example,
                    // android.permission.CAMERA gives 缺少android.permission.CAMERA权限.
                    prefix += permission + "权限";
                    break;
            }
            CToast.show(prefix);
            return false;
        } else {
            return true;
        }
    }

}
