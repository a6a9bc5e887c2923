/*
 * Receives the result of the upload started by uploadMstarFile. On failure it shows a toast and
 * dismisses the activity's progress dialog. On success it deletes the local firmware file at
 * localPath and sends the Camera.OTA request to MstarCamera.CAM_IP. That request's reply is only
 * logged by UpgradeLogListener. It then shows a success dialog whose OK button opens
 * MainTabActivity.
 */
package com.calrorel.camera;

import android.content.Intent;
import android.util.Log;

import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.widget.dialog.SingleBtnDialog;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import java.io.File;

public final class UpgradeFileCallback implements CameraUtils.CmdCallback {
    public final DeviceUpgradeActivity activity;
    public final String localPath;

    public UpgradeFileCallback(DeviceUpgradeActivity activity, String localPath) {
        this.activity = activity;
        this.localPath = localPath;
    }

    @Override
    public final void failed(int tag, String url, String msg) {
        activity.showShortToast(R.string.upgrade_fail);
        activity.firmwareProgressDialog.dismiss();
    }

    @Override
    public final void success(int tag, String url, MovieRecord movie) {
        // The url argument is ignored and replaced by this fixed OTA request.
        url = "http://" + MstarCamera.CAM_IP + "/cgi-bin/Config.cgi?action=get&property=Camera.OTA";
        Log.e("UpdateFwVer", url);
        File file = new File(localPath);
        // The file is removed before the OTA request is sent; the result of delete is not checked.
        if (file.exists()) {
            file.delete();
        }
        CameraUtils.sendCmd(url, new UpgradeLogListener());
        SingleBtnDialog dialog = new SingleBtnDialog(activity);
        dialog.setMessage(R.string.upgrading_suc);
        dialog.setPositiveClickListener(activity.getString(R.string.ok), () -> {
            Intent intent = new Intent(activity, MainTabActivity.class);
            activity.startActivity(intent);
        });
        dialog.show();
    }

}
