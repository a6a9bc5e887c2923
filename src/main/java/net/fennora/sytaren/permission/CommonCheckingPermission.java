/*
 * Generic permission entry whose type and permission list are given by the caller rather than
 * fixed in the class. It reports granted only when PermissionCheck confirms every permission, and
 * requests them all at once through the launcher passed in. When no explicit list is set, the list
 * is looked up from the type, and a rationale key is derived from the list and cached on first
 * use.
 */
package net.fennora.sytaren.permission;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import java.util.Arrays;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.PermissionCheck;

public class CommonCheckingPermission extends CheckingPermission {
    private String requestRationaleKey;
    /**
     * Stays 0 until setPermissionType is called, which affects both permissionType() and the
     * fallback lookup in getPermissions.
     */
    private int permissionType;

    @Override
    public PermissionState checkPermission() {
        // With neither an explicit list nor a list for the type, the entry counts as granted.
        if (getPermissions() != null) {
            boolean isAllGranted = (PermissionCheck.checkPermissionGrant(MainApplication.getInstance(),
                    getPermissions()));
            if (isAllGranted) {
                return PermissionState.STATE_GRANT;
            }
            return PermissionState.STATE_DENY;
        }
        return PermissionState.STATE_GRANT;
    }

    @Override
    public boolean isEasyConnectingPermission() {
        return false;
    }

    @Override
    public boolean isEasyConnectingSettingPermission() {
        return false;
    }

    @Override
    public int permissionType() {
        return permissionType;
    }

    @Override
    public String getPermissionTittle() {
        return super.getPermissionTittle();
    }

    @Override
    public String getRequestRationaleKey() {
        // The key is cached after the first call, so permissions set later no longer change it.
        if (requestRationaleKey != null) {
            return requestRationaleKey;
        }

        if (permissions != null) {
            // Example: permissions a and b give the key [a, b]-deniedForever.
            requestRationaleKey = String.format("%s-deniedForever", Arrays.toString(permissions));
            return requestRationaleKey;
        }
        return super.getRequestRationaleKey();
    }

    @Override
    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    @Override
    public String[] getPermissions() {
        // An explicit list wins over the lookup by type.
        if (permissions != null) {
            return permissions;
        }
        return PermissionCheck.getRequestPermissions(permissionType());
    }

    @Override
    public void requestPermission(@NonNull Context context, ActivityResultLauncher<String[]> activityResultLauncher, ActivityResultLauncher<Intent> activityResultLauncherForResult) {
        String[] requestPermissions = getPermissions();
        // Nothing happens when the launcher or the list is null.
        if (activityResultLauncher != null && requestPermissions != null) {
            activityResultLauncher.launch(requestPermissions);
        }
    }

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    public CommonCheckingPermission() {
    }

}
