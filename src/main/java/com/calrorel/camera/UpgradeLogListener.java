/*
 * Only logs whether the firmware upgrade command got a response or an error; it changes no state
 * and shows nothing.
 */
package com.calrorel.camera;

import android.util.Log;

import com.calrorel.camera.novatek.util.CameraUtils;

public final class UpgradeLogListener implements CameraUtils.CmdListener {
    @Override
    public final void onErrorResponse(Exception error) {
        Log.e("UpdateFwVer", "Fwversion Upgrade faild");
    }

    @Override
    public final void onResponse(String response) {
        Log.e("UpdateFwVer", "Fwversion Upgrade");
    }
}
