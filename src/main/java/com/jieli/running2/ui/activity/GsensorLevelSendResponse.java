/*
 * Handles the device's reply to a G-sensor level command sent from
 * JieliGsensorLevelSettingActivity. Any reply clears the activity's isModified flag; a result
 * other than 1 shows a failure toast and logs, while 1 stores mSelectedLevel in deviceSettingInfo.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class GsensorLevelSendResponse implements SendResponse {

    public final JieliGsensorLevelSettingActivity activity;

    public GsensorLevelSendResponse(JieliGsensorLevelSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object success) {
        // The response must be an Integer; unboxing throws on null or on another type.
        int successType = (int) success;

        this.activity.isModified = false;
        if (successType != 1) {
            this.activity.showShortToast(R.string.setting_failed);
            Dbug.e(this.activity.tag, "Send failed");
            return;
        }

        this.activity.deviceSettingInfo.setGravitySensor(this.activity.mSelectedLevel);
    }
}
