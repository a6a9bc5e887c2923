/*
 * Handles the result of a device search started by DeviceUpgradeActivity.connectDevice and routes
 * on the returned code. Code 0 asks the user to join the device's Wi-Fi and flags the activity so
 * that onRestart repeats the search. Codes 1 and 5 start the activity's two firmware upload paths.
 * It reads and replaces the activity's noticeDialog field directly.
 */
package com.calrorel.camera;

import android.util.Log;

import com.calrorel.camera.bean.CameraFactoryRtnMsg;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.garsavex.resource.R;

public final class CameraConnectCallback implements CameraFactory.CameraCtrlCallback {
    public final DeviceUpgradeActivity activity;

    public CameraConnectCallback(DeviceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handlerCallback(CameraFactoryRtnMsg msg) {
        activity.hidepDialog();
        // Any other code falls through with only the progress dialog hidden.
        switch (msg.ret) {
            case 0:
                WifiUtil.setDefaultNetwork(false);
                activity.hidepDialog();
                // The earlier notice is dismissed before the field is overwritten, so it is not
                // left on screen with nothing referencing it.
                if (activity.noticeDialog != null && activity.noticeDialog.isShowing()) {
                    activity.noticeDialog.dismiss();
                }
                activity.noticeDialog = new NoticeDialog(activity);
                activity.noticeDialog.setMessage(R.string.connect_dev_wifi);
                activity.noticeDialog.setOnConfirmClickListener(activity.getString(R.string.ok), () -> {
                    WifiUtil.getInstance().gotoWifiSetting(activity);
                    // Setting isConnectDevice makes onRestart call connectDevice again when the
                    // user returns from the Wi-Fi settings screen.
                    activity.isConnectDevice = true;
                });

                activity.noticeDialog.setOnCancelClickListener(activity.getString(R.string.cancel), null);
                activity.noticeDialog.show();
                break;
            case 1:
                activity.hidepDialog();
                Log.e("version_check_ret", "upload before novatek");
                activity.uploadNovateFile();
                break;
            case 5:
                //上传mstar
                activity.hidepDialog();
                Log.e("version_check_ret", "upload before mstar");
                activity.uploadMstarFile();
                break;
        }
    }
}
