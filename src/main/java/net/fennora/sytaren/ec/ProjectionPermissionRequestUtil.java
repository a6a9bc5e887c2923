/*
 * Requests the overlay and MediaProjection permissions through the app's PermissionCheck entities
 * instead of a ProjectionPermissionFragment, adapting their single boolean outcome to the
 * ProjectionPermission callback types.
 */
package net.fennora.sytaren.ec;

import android.content.Context;

import androidx.activity.result.ActivityResult;

import net.fennora.sytaren.permission.CheckingCastScreenPermission;
import net.fennora.sytaren.permission.CheckingFloatWindowPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

/**
 * 权限申请方式的统一类。外部需申请权限时可以使用此方式。
 */
public class ProjectionPermissionRequestUtil {

    public static void requestAlertWindowPermission(Context context, ProjectionPermission.PermissionRequestCallback callback) {
        // The entity for PERMISSION_FLOAT_WINDOW is cast to CheckingFloatWindowPermission, and its
        // boolean outcome is passed straight through to the callback.
        CheckingFloatWindowPermission permission = (CheckingFloatWindowPermission)
                CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_FLOAT_WINDOW);
        PermissionCheck.checkFennoRaPermissions(permission, isRequestOk -> {
            L.d("ProjectionPermissionRequestUtil", "isRequestOk = " + isRequestOk);
            callback.onResult(isRequestOk);
        });
    }

    public static void requestMediaProjectionPermission(Context context, ProjectionPermission.MediaProjectionRequestCallback callback) {
        CheckingCastScreenPermission castScreenPermission = (CheckingCastScreenPermission)
                CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_CAST_SCREEN);
        castScreenPermission.setNeedStartServiceAfterPermission(false);

        PermissionCheck.checkFennoRaPermissions(castScreenPermission, isRequestOk -> {
            // The capture result is read from the entity itself, because the check callback only
            // supplies a boolean.
            ActivityResult result = castScreenPermission.getResult();
            L.d("ProjectionPermissionRequestUtil", "isRequestOk = " + isRequestOk + ", resultCode = " + result);
            // Success needs both a true outcome and a stored ActivityResult. Every other case
            // calls onError with a null message, so callers must not assume errMsg is non-null.
            if (isRequestOk && null != result) {
                callback.onResult(result.getResultCode(), result.getData());
            } else {
                callback.onError(null);
            }
        });
    }
}
