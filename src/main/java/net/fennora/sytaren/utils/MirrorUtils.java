/*
 * Static helpers for mirroring: whether a true or split mirror is already running, whether screen
 * projection is unavailable, and how to build the system capture intent with a fallback for each
 * Android version.
 */
package net.fennora.sytaren.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectImageAvailableListener;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;

public class MirrorUtils {
    private static final String TAG = "MirrorUtils";

    /**
     * A true mirror counts only while data is also being received, whereas split mirroring counts
     * on its own.
     */
    public static boolean isMirroring() {
        if (MediaProjectService.getInstance().isTrueMirror() && MediaProjectService.isDataReceiving()) {
            L.d(TAG,"Mirror is already open");
            return true;
        } else if (SplitMirrorManager.getInstance().onMirroring()) {
            L.d(TAG,"Split Mirror is already open");
            return true;
        }
        return false;
    }

    /**
     * Reports denial only when all three are missing: the system virtual display, an existing
     * MediaProjection and projection permission.
     */
    public static boolean denyProjectionPermission() {
        return !MediaProjectService.getInstance().canUseSystemVirtualDisplay() &&
                MediaProjectImageAvailableListener.getMediaProjection() == null &&
                !hasProjectionPermission();
    }

    /**
     * Either a granted CAPTURE_VIDEO_OUTPUT permission or an allowed project_media app op is
     * enough. noteOpNoThrow notes the op and returns a mode rather than throwing for a denied op.
     * Any throwable is logged and reported as no permission.
     */
    public static boolean hasProjectionPermission() {
        boolean hasCaptureVideoOutput = false;
        boolean hasProjectMedia = false;
        try {
            Context context = MainApplication.getInstance();
            int uid = android.os.Process.myUid();
            String package_name = context.getPackageName();
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            hasCaptureVideoOutput = context.getPackageManager().checkPermission(android.Manifest.permission.CAPTURE_VIDEO_OUTPUT, package_name) == PackageManager.PERMISSION_GRANTED;
            String op = "android:project_media";
            hasProjectMedia = appOpsManager.noteOpNoThrow(op, uid, package_name) == AppOpsManager.MODE_ALLOWED;

            L.e(TAG, "hasProjectionPermission() hasCaptureVideoOutput:" + hasCaptureVideoOutput + ", hasProjectMedia:" + hasProjectMedia);
        } catch (Throwable e) {
            L.e(TAG, e);
            return false;
        }
        return hasCaptureVideoOutput || hasProjectMedia;
    }

    /**
     * Returns null when there is no manager. On Android 14 and later, captureIntentForUserChoice
     * selects a config that lets the user choose what to capture; otherwise the config targets the
     * default display. If building that intent throws, the plain no-argument intent is used, as on
     * older versions.
     */
    public static Intent createCaptureIntent(MediaProjectionManager mediaProjectionManager, boolean captureIntentForUserChoice) {
        if (mediaProjectionManager == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                return mediaProjectionManager.createScreenCaptureIntent(captureIntentForUserChoice ? MediaProjectionConfig.createConfigForUserChoice() : MediaProjectionConfig.createConfigForDefaultDisplay());
            } catch (Exception e) {
                L.e(TAG, "captureIntentForUserChoice " + e);
                return mediaProjectionManager.createScreenCaptureIntent();
            }
        } else {
            return mediaProjectionManager.createScreenCaptureIntent();
        }
    }
}
