/*
 * Receives the result of the upload started by uploadNovateFile. On failure it shows a toast and
 * dismisses the activity's progress dialog. On success it sends command 3013 with "0" and shows a
 * dialog whose OK button opens MainTabActivity. Unlike UpgradeFileCallback, it leaves the local
 * firmware file in place.
 */
package com.calrorel.camera;

import android.content.Intent;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.widget.dialog.SingleBtnDialog;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

public final class UpgradeResultCallback implements CameraUtils.CmdCallback {
    public final DeviceUpgradeActivity activity;

    public UpgradeResultCallback(DeviceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void failed(int tag, String url, String msg) {
        activity.showShortToast(R.string.upgrade_fail);
        activity.firmwareProgressDialog.dismiss();
    }

    @Override
    public final void success(int tag, String url, MovieRecord movie) {
        // The null is cast to CmdCallback so the call binds to the overload taking that type;
        // nothing waits for the command's result.
        CameraUtils.sendCmd(3013, "0", (CameraUtils.CmdCallback) null);
        SingleBtnDialog dialog = new SingleBtnDialog(activity);
        dialog.setMessage(R.string.upgrading_suc);
        dialog.setPositiveClickListener(activity.getString(R.string.ok), () -> {
            Intent intent = new Intent(activity, MainTabActivity.class);
            activity.startActivity(intent);
        });
        dialog.show();
    }
}
