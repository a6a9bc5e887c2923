/*
 * Runs the three permission flows for ProjectionPermission inside a headless, retained fragment
 * and reports each outcome through a stored callback. MediaProjection and battery optimization
 * start with startActivityForResult under request codes 45 and 46 and are answered in
 * onActivityResult. The overlay flow starts through SettingsCompat.requestOverLay and is answered
 * from onResume, once the fragment has passed through onStop. The overlay and battery flows share
 * permissionCallback, so a later request of either kind replaces the earlier callback. Callback
 * fields are cleared once a result is delivered, so a callback does not fire twice.
 */
package net.fennora.sytaren.ec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MirrorUtils;
import net.fennora.sytaren.utils.SettingsCompat;

public class ProjectionPermissionFragment extends Fragment {

    private static final String TAG = "ProjectionPermissionsFragment";

    /**
     * Set in onStop and consumed in onResume, so the overlay check runs only after the host was
     * actually covered, for example by a settings screen.
     */
    private boolean stopped = false;
    /**
     * Holds 101 once requestAlertWindow has started the overlay flow; onResume checks it before
     * answering.
     */
    private int pendingRequestCode;
    /**
     * Shared by the overlay and battery-optimization flows and cleared when one of them delivers
     * its result.
     */
    private ProjectionPermission.PermissionRequestCallback permissionCallback;
    private ProjectionPermission.MediaProjectionRequestCallback mediaProjectionCallback;

    void requestMediaProjection(ProjectionPermission.MediaProjectionRequestCallback callback) {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) MainApplication.getInstance()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Without the system service no capture intent can be built, so the callback is answered
        // directly and not stored.
        if (mediaProjectionManager == null) {
            callback.onError("MediaProjectionManager null");
            return;
        }
        mediaProjectionCallback = callback;
        try {
            L.d(TAG, "requestMediaProjectionForResult");
            // MirrorUtils builds the capture intent; code 45 routes the answer to the
            // MediaProjection branch of onActivityResult.
            startActivityForResult(MirrorUtils.createCaptureIntent(mediaProjectionManager, false), 45);
        } catch (Exception e) {
            L.e(TAG, e);
            callback.onError(e.getMessage());
            // Cleared after reporting, so a later onDestroyView does not report the same failure a
            // second time.
            mediaProjectionCallback = null;
        }
    }

    void requestAlertWindow(ProjectionPermission.PermissionRequestCallback callback) {
        // requestOverLay reports whether the overlay flow started. On false, the caller gets false
        // at once and nothing is stored.
        boolean result = SettingsCompat.requestOverLay(MainApplication.getInstance());
        if (result) {
            L.d(TAG, "requestAlertWindowForResume");
            permissionCallback = callback;
            // the overlay result is checked in onResume
            pendingRequestCode = 101;
        } else {
            callback.onResult(false);
        }
    }

    void requestIgnoreBatteryOptimizationCallback(ProjectionPermission.PermissionRequestCallback callback) {
        boolean result = requestIgnoreBatteryOptimization();
        if (result) {
            L.d(TAG, "requestIgnoreBatteryOptimizationForResume");
            // No pendingRequestCode is set here; this flow is answered under code 46 in
            // onActivityResult, not in onResume.
            permissionCallback = callback;
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d(TAG, "onActivityResult() requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (requestCode == 45) {
            // The callback is read and cleared before it is invoked. A callback that starts a new
            // request then keeps its new callback, and this result arrives only once.
            ProjectionPermission.MediaProjectionRequestCallback callback = mediaProjectionCallback;
            mediaProjectionCallback = null;
            if (callback != null) {
                // Only RESULT_OK counts as granted. For example, a cancelled dialog returns
                // RESULT_CANCELED (0) and becomes onError("resultCode: 0").
                if (resultCode == Activity.RESULT_OK) {
                    callback.onResult(resultCode, data);
                    ReflectUtil.onHandleMediaProjectionPermission(true);
                } else {
                    callback.onError("resultCode: " + resultCode);
                    ReflectUtil.onHandleMediaProjectionPermission(false);
                }
            }
        } else if (requestCode == 46) {
            ProjectionPermission.PermissionRequestCallback callback = permissionCallback;
            permissionCallback = null;
            if (callback != null) {
                // The answer is the current battery-optimization state read from the system, not
                // the activity's resultCode.
                callback.onResult(SettingsCompat.hasIgnoreBatteryOptimization(MainApplication.getInstance()));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and the callbacks held in its fields, across configuration changes
        // of the host activity.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d(TAG, "onDestroyView()");
        // Only a pending MediaProjection request is failed here; a stored overlay or battery
        // callback stays in place.
        ProjectionPermission.MediaProjectionRequestCallback callback = mediaProjectionCallback;
        mediaProjectionCallback = null;
        if (callback != null) {
            callback.onError("onDestroyView");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG, "onResume() isStop:" + stopped);
        if (stopped) {
            stopped = false;
            // The check runs on the main thread after a 200 ms delay, and the callback is cleared
            // only after it has been answered.
            CBThreadPoolExecutor.runOnMainThread(() -> {
                ProjectionPermission.PermissionRequestCallback callback = permissionCallback;
                if (callback != null && pendingRequestCode == 101) {
                    callback.onResult(SettingsCompat.hasSystemAlertWindowPermission(MainApplication.getInstance()));
                    permissionCallback = null;
                }
            }, 200L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        L.d(TAG, "onStop()");
        stopped = true;
    }

    public static final String FRAGMENT_TAG = "ProjectionPermission";

    /**
     * Opens the per-app battery-optimization exemption screen, addressed as package: followed by
     * this app's package name. It returns false when no activity can handle the intent, and then
     * the caller answers false with nothing pending. Otherwise the answer comes back under request
     * code 46.
     */
    public boolean requestIgnoreBatteryOptimization() {
        Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + MainApplication.getInstance().getPackageName()));
        if (intent.resolveActivity(MainApplication.getInstance().getPackageManager()) != null) {
            startActivityForResult(intent, 46);
            return true;
        } else {
            return false;
        }
    }
}
