/*
 * Handles the device-access broadcast for a CameraFactory. When access is allowed, it sets the
 * camera type to 0 and wakes threads waiting on the factory's lock with state 8. When access is
 * refused, it sends screen command 4 to the service. Any intent that gets past the null check is
 * logged at the end, whatever its action.
 */
package com.calrorel.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.application.BsdzApplication;

public final class JieliAccessReceiver extends BroadcastReceiver {
    public final CameraFactory cameraFactory;

    public JieliAccessReceiver(CameraFactory cameraFactory) {
        this.cameraFactory = cameraFactory;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (null == context || intent == null) {
            return;
        }
        String action = intent.getAction();
        // Any other action skips straight to the log line.
        if (!TextUtils.isEmpty(action) && "com.jieli.dv.running2_dev_access".equals(action)) {
            // A missing extra counts as refused.
            boolean allowAccess = intent.getBooleanExtra("allow_access", false);

            if(allowAccess) {
                BsdzApplication.getApplication().getDeviceSettingInfo().setCameraType(0);

                // State is written and notifyAll called under the same lock, so a thread waiting
                // on it sees state 8 when it wakes.
                synchronized (cameraFactory.lock) {
                    cameraFactory.state = 8;
                    cameraFactory.lock.notifyAll();
                }
            } else {
                //未授权拒绝
                BsdzApplication.getApplication().sendScreenCmdToService(4);
            }

        }

        LogUtils.e("CameraFactory jieliReceiver onReceive","jieliReceiver:action=" + action + ", result=" + (intent.getData() != null ? intent.getData().toString() : ""));
    }
}
