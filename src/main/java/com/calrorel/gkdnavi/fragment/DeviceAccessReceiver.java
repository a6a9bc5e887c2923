/*
 * Reacts to broadcasts about whether the connected device grants access. For the dev_access
 * action, an allow_access extra of true sets the camera type in the device settings to 0 and then
 * starts preview. A false or missing extra shows a refused-access toast. A null context or intent,
 * or an empty action, returns early.
 */
package com.calrorel.gkdnavi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class DeviceAccessReceiver extends BroadcastReceiver {

    public final SimpleApplicationFragment fragment;

    public DeviceAccessReceiver(SimpleApplicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == context || null == intent) return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        switch (action) {
            case "com.jieli.dv.running2_dev_access":
                boolean isAllowAccess = intent.getBooleanExtra("allow_access", false);
                Dbug.e(fragment.tag, "isAllow : " + isAllowAccess);
                if (isAllowAccess) {
                    fragment.camera.getDeviceSettingInfo().setCameraType(0);
                    Dbug.e(fragment.tag, "startJieliPreview1");
                    fragment.startPreview();
                } else {
                    fragment.showToast(R.string.dev_refused_access);
                }
                break;
            // The timeout action falls through to default and is deliberately ignored, like any
            // unknown action.
            case "com.jieli.dv.running2_connection_timeout":
            default:
                break;
        }
    }
}
