/*
 * Handles the device's reply to a Wi-Fi setting change. On success it toasts, clears the pending
 * device Wi-Fi message and opens MainTabActivity. Any other status only toasts a failure.
 */
package com.jieli.running2.ui.activity;

import com.calrorel.gkdnavi.MainTabActivity;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.garsavex.resource.R;

public final class DeviceWifiResponse implements SendResponse {

    public final JieliSettingActivity activity;

    public DeviceWifiResponse(JieliSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object o) {
        // The reply object is unboxed to an int, and only 1 counts as success.
        int status = (int) o;
        if (status != 1) {
            activity.showShortToast(R.string.setting_failed);
        } else {
            activity.showShortToast(R.string.setting_successed);
            // The Wi-Fi message is removed before navigating, so it cannot fire after the main tab
            // screen opens.
            activity.removeDeviceWifiMsg();
            activity.startActivity(MainTabActivity.class);
        }
    }
}
