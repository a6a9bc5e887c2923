/*
 * Checks and requests the screen-projection permission used for casting. checkPermission reports
 * the permission as granted outright when the system virtual display can be used or a
 * MediaProjection already exists. Otherwise, when none of the three mirroring features is
 * supported, it also reports granted. When any of them is supported, it reports grant-and-request
 * if the app already holds capture rights, and deny if it does not. requestPermission launches the
 * system capture intent through the intent launcher, and the caller stores the returned
 * ActivityResult with setResult for later reads through getResult.
 */
package net.fennora.sytaren.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Process;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectImageAvailableListener;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MirrorUtils;

/**
 * 检测投屏权限
 */
public class CheckingCastScreenPermission extends CheckingPermission {
    private static final String TAG = "CheckingCastScreenPermission";
    /**
     * Defaults to true; a caller can clear it through setNeedStartServiceAfterPermission.
     */
    private boolean startServiceAfterPermission = true;
    /**
     * Null until setResult is called, so getResult returns null before the capture intent has come
     * back.
     */
    private ActivityResult activityResult;
    @Override
    public PermissionState checkPermission() {
        // Computed before the early return below, so the permission check and its log line run on
        // every call, even when the result is not needed.
        boolean hasProjectionPermission = hasProjectionPermission();
        if (MediaProjectService.getInstance().canUseSystemVirtualDisplay() || MediaProjectImageAvailableListener.getMediaProjection() != null) {
            //可使用系统虚拟屏 or 存在 MediaProjection
            return PermissionState.STATE_GRANT;
        }
        // For example, with only third-party app support on and the project_media app op allowed,
        // the result is STATE_GRANT_AND_REQUEST; with that app op refused and CAPTURE_VIDEO_OUTPUT
        // not granted, it is STATE_DENY.
        if (CheckingPermissionEntityUtils.supportWechat()
                || CheckingPermissionEntityUtils.supportThirdApp() || CheckingPermissionEntityUtils.supportMirrorProjection()) {
            if (hasProjectionPermission) {
                return PermissionState.STATE_GRANT_AND_REQUEST;
            }
            return PermissionState.STATE_DENY;
        }
        return PermissionState.STATE_GRANT;
    }

    @Override
    public void requestPermission(Context context, ActivityResultLauncher<String[]> requestPermissionLauncher, ActivityResultLauncher<Intent> requestIntentLauncher) {
        MediaProjectionManager projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // With no projection service or no intent launcher there is nothing to launch, so the call
        // only logs and returns.
        if (projectionManager == null || requestIntentLauncher == null) {
            L.e(TAG, "requestPermission = null");
            return;
        }
        try {
            // This flag is passed to MirrorUtils.createCaptureIntent, which builds the capture
            // intent from the projection manager.
            boolean forDemo = OpenMirrorAppBridge.getImpl().supportUseChoiceForMirroring();
            Intent intent = MirrorUtils.createCaptureIntent(projectionManager, forDemo);
            requestIntentLauncher.launch(intent);
        } catch (Exception e) {
            L.e(TAG, "requestPermission = " + e);
        }
    }

    /**
     * Null until setResult has stored the capture intent's result.
     */
    public ActivityResult getResult() {
        return activityResult;
    }

    /**
     * Returns true if either the CAPTURE_VIDEO_OUTPUT permission is granted or the project_media
     * app op is MODE_ALLOWED for this uid and package; both are checked against the application
     * context.
     */
    public boolean hasProjectionPermission() {
        try {
            boolean captureVideoOutputPermissionGranted = false;
            boolean projectMediaOpsGranted = false;
            Context context = MainApplication.getInstance();
            int uid = Process.myUid();
            String packageName = context.getPackageName();
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (context.getPackageManager().checkPermission(android.Manifest.permission.CAPTURE_VIDEO_OUTPUT, packageName) == PackageManager.PERMISSION_GRANTED) {
                captureVideoOutputPermissionGranted = true;
            }
            // noteOpNoThrow reports a refusal as a return mode rather than an exception, so only
            // MODE_ALLOWED counts as granted.
            if (appOpsManager.noteOpNoThrow("android:project_media", uid, packageName) == AppOpsManager.MODE_ALLOWED) {
                projectMediaOpsGranted = true;
            }
            L.e(TAG, "hasProjectionPermission()"
                    + " hasCaptureVideoOutput:" + captureVideoOutputPermissionGranted
                    + ", hasProjectMedia:" + projectMediaOpsGranted);
            return captureVideoOutputPermissionGranted || projectMediaOpsGranted;
        } catch (Throwable t) {
            // Any failure, including a missing AppOpsManager, is logged and treated as no
            // permission.
            L.e(TAG, t);
        }
        return false;
    }

    @Override
    public int permissionType() {
        // This value drives equality, hashing and the rationale key in the base class.
        return 20;
    }

    @Override
    public boolean isEasyConnectingPermission() {
        return true;
    }

    @Override
    public boolean isEasyConnectingSettingPermission() {
        return false;
    }


    public boolean isNeedStartServiceAfterPermission() {
        return startServiceAfterPermission;
    }

    public void setNeedStartServiceAfterPermission(final boolean needStartServiceAfterPermission) {
        this.startServiceAfterPermission = needStartServiceAfterPermission;
    }

    public void setResult(ActivityResult result) {
        this.activityResult = result;
    }

}
