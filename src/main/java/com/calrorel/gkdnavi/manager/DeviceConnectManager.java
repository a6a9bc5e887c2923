/*
 * Holds process-wide camera connection state and tears it down. Static fields record the current
 * camera, a connected flag and a product code, and a listener list lets other code hear about
 * disconnects. disconnect() walks every live activity and finishes each camera preview, settings,
 * file or browse screen, posts a Wi-Fi-disconnected toast through the main tab, then closes
 * product-specific transports and releases the current camera. WifiNetworkCallback checks and
 * clears isConnect before calling disconnect(). notifyCameraDisconnect() is separate: disconnect()
 * does not call it.
 */
package com.calrorel.gkdnavi.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.calrorel.camera.base.BaseCamera;
import com.calrorel.camera.hisi.file.HisiFileActivity;
import com.calrorel.camera.hisi.preview.HisiPreViewActivity;
import com.calrorel.camera.hisi.setting.HisiSettingActivity;
import com.calrorel.camera.hisi.setting.subsetting.HisiSubSettingActivity;
import com.calrorel.camera.hisi.setting.subsetting.HisiWifiInfoActivity;
import com.calrorel.camera.lingtong.GpWifiPasswordActivity;
import com.calrorel.camera.lingtong.GpWifissidActivity;
import com.calrorel.camera.lingtong.filemanager.GPPhotoFileActivity;
import com.calrorel.camera.lingtong.filemanager.GPVideoFileActivity;
import com.calrorel.camera.lingtong.preview.GPPreviewActivity;
import com.calrorel.camera.lingtong.setting.GpCameraSubSettingActivity;
import com.calrorel.camera.lingtong.setting.GpNewCameraSettingActivity;
import com.calrorel.camera.mstar.filemanager.MstarFilePhotoActivity;
import com.calrorel.camera.mstar.filemanager.MstarFileVideoActivity;
import com.calrorel.camera.mstar.preview.MstarPreviewActivity;
import com.calrorel.camera.mstar.setting.MstarSettingActivity;
import com.calrorel.camera.mstar.setting.subsetting.MstarPasswordSettingActivity;
import com.calrorel.camera.mstar.setting.subsetting.MstarSubSettingActivity;
import com.calrorel.camera.mstar.setting.subsetting.MstarWifiNameSettingActivity;
import com.calrorel.camera.novatek.filemanager.remote.NovatekPhotoFileActivity;
import com.calrorel.camera.novatek.filemanager.remote.NovatekVideoFileActivity;
import com.calrorel.camera.novatek.preview.NovatekPreviewActivity;
import com.calrorel.camera.novatek.settting.NovatekSettingActivity;
import com.calrorel.camera.novatek.settting.NovatekWifiNameActivity;
import com.calrorel.camera.novatek.settting.subsetting.NovatekPasswordSettingActivity;
import com.calrorel.camera.novatek.settting.subsetting.NovatekSubSettingActivity;
import com.calrorel.camera.yizhi.YiZhiDvrManager;
import com.calrorel.camera.yizhi.filemanager.YizhiPhotoFileActivity;
import com.calrorel.camera.yizhi.filemanager.YizhiVideoFileActivity;
import com.calrorel.camera.yizhi.preview.YizhiPreviewActivity;
import com.calrorel.camera.yizhi.setting.YizhiSettingActivity;
import com.calrorel.camera.yizhi.setting.subsetting.YizhiPasswordSettingActivity;
import com.calrorel.camera.yizhi.setting.subsetting.YizhiSubSettingActivity;
import com.calrorel.camera.yizhi.socket.YizhiSocket;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.PanoVideoPreviewActivity;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.quabetor.imagebrowse.RemotePictureBrowseActivity;
import com.jieli.running2.ui.activity.JieliGsensorLevelSettingActivity;
import com.jieli.running2.ui.activity.JieliPasswordSettingActivity;
import com.jieli.running2.ui.activity.JieliPhotoFileActivity;
import com.jieli.running2.ui.activity.JieliPreviewActivity;
import com.jieli.running2.ui.activity.JieliSettingActivity;
import com.jieli.running2.ui.activity.JieliTimeLapselFrameRateSettingActivity;
import com.jieli.running2.ui.activity.JieliTimeLapselSettingActivity;
import com.jieli.running2.ui.activity.JieliVideoFileActivity;
import com.jieli.running2.ui.activity.JieliVideoLoopSettingActivity;
import com.jieli.running2.ui.activity.JieliWifiNameActivity;
import com.jieli.running2.ui.activity.RecordQualityActivity;
import com.jieli.running2.util.ClientManager;
import com.garsavex.resource.R;
import com.garsavex.resource.Reciever.CameraDisconnectListener;

import generalplus.com.GPCamDemo.FileViewController;

import java.util.ArrayList;

public class DeviceConnectManager {

    /**
     * Camera in use; disconnect() calls release() on it and then sets it to null, so later readers
     * must handle null.
     */
    public static BaseCamera currentCamera;
    /**
     * Connected flag; WifiNetworkCallback.onLost tears down only when it is true, and clears it
     * before doing so.
     */
    public static boolean isConnect;
    /**
     * Selects which extra transport disconnect() closes: 7 closes the ClientManager client, 13
     * stops the YiZhiDvrManager heartbeat and the YizhiSocket, and any other value closes neither.
     */
    public static int product;
    /**
     * Registered disconnect listeners, kept in insertion order; the final field means one list
     * object lives for the whole process while its contents change.
     */
    public static final ArrayList<CameraDisconnectListener> cameraDisconnectListeners = new ArrayList<>();

    /**
     * Adds a listener only if an equal one is not already present, so registering twice still
     * gives one callback per notify.
     */
    public static void addCameraDisconnectListener(CameraDisconnectListener cameraDisconnectListener) {
        if (!cameraDisconnectListeners.contains(cameraDisconnectListener)) {
            cameraDisconnectListeners.add(cameraDisconnectListener);
        }
    }

    /**
     * Removes the matching entry; removing a listener that was never added does nothing.
     */
    public static void removeCameraDisconnectListener(CameraDisconnectListener cameraDisconnectListener) {
        cameraDisconnectListeners.remove(cameraDisconnectListener);
    }

    /**
     * Calls each registered listener's onCameraDisconnect synchronously on the caller's thread, in
     * registration order.
     */
    public static void notifyCameraDisconnect() {
        for (CameraDisconnectListener listener : cameraDisconnectListeners) {
            listener.onCameraDisconnect();
        }
    }

    /**
     * Closes camera screens, warns the user and frees transport and camera resources; it leaves
     * isConnect and product unchanged and does not notify the listeners.
     */
    public static void disconnect() {
        // ActivityUtils supplies the activities currently alive, and each one is tested against
        // the camera screen types below.
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity instanceof RemotePictureBrowseActivity
                    || activity instanceof PanoVideoPreviewActivity
                    || activity instanceof NovatekPreviewActivity
                    || activity instanceof NovatekSettingActivity
                    || activity instanceof NovatekPasswordSettingActivity
                    || activity instanceof NovatekSubSettingActivity
                    || activity instanceof NovatekVideoFileActivity
                    || activity instanceof NovatekPhotoFileActivity
                    || activity instanceof NovatekWifiNameActivity

                    || activity instanceof MstarPreviewActivity
                    || activity instanceof MstarSettingActivity
                    || activity instanceof MstarSubSettingActivity
                    || activity instanceof MstarPasswordSettingActivity
                    || activity instanceof MstarFileVideoActivity
                    || activity instanceof MstarFilePhotoActivity

                    || activity instanceof JieliPreviewActivity
                    || activity instanceof JieliSettingActivity
                    || activity instanceof JieliWifiNameActivity
                    || activity instanceof JieliVideoLoopSettingActivity
                    || activity instanceof JieliTimeLapselFrameRateSettingActivity
                    || activity instanceof JieliGsensorLevelSettingActivity
                    || activity instanceof JieliTimeLapselSettingActivity
                    || activity instanceof RecordQualityActivity
                    || activity instanceof JieliPasswordSettingActivity
                    || activity instanceof JieliPhotoFileActivity
                    || activity instanceof JieliVideoFileActivity

                    || activity instanceof YizhiPreviewActivity
                    || activity instanceof YizhiPhotoFileActivity
                    || activity instanceof YizhiVideoFileActivity
                    || activity instanceof YizhiSettingActivity
                    || activity instanceof YizhiPasswordSettingActivity
                    || activity instanceof YizhiSubSettingActivity

                    || activity instanceof MstarWifiNameSettingActivity
                    || activity instanceof HisiPreViewActivity
                    || activity instanceof HisiSettingActivity
                    || activity instanceof HisiWifiInfoActivity
                    || activity instanceof HisiFileActivity
                    || activity instanceof HisiSubSettingActivity

                    || activity instanceof GPPreviewActivity
                    || activity instanceof GpNewCameraSettingActivity
                    || activity instanceof GpCameraSubSettingActivity
                    || activity instanceof GPVideoFileActivity
                    || activity instanceof GPPhotoFileActivity
                    || activity instanceof GpWifiPasswordActivity
                    || activity instanceof GpWifissidActivity
                    || activity instanceof FileViewController
            ) {
                // finish() only asks the activity to close, so the loop goes on over the remaining
                // activities.
                activity.finish();
            }
            // The main tab is kept open and used as the context for the toast; an activity that
            // matches neither check is left alone.
            if (activity instanceof MainTabActivity) {
                // The toast is posted to the main-thread executor because disconnect() can be
                // called off the main thread, for example from a network callback.
                ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                    ToastUtil.showShortToast(activity, activity.getString(R.string.wifi_disconnect));
                });
            }
        }
        // Runs after the screens are asked to finish; for example, product 13 stops the heartbeat
        // before the socket.
        if (product == 7) {
            ClientManager.getClient().close();
        } else if(product == 13) {
            YiZhiDvrManager.getInstance().stopHeartBeat();
            YizhiSocket.getInstance().stopSocket();
        }
        // Setting the field to null after release keeps a second disconnect() from releasing the
        // same camera again.
        if (currentCamera != null) {
            currentCamera.release();
            currentCamera = null;
        }
    }
}
