/*
 * Handles the device's reply to a frame-rate PUT. On failure it toasts and re-checks the option
 * the listener remembered. On success it copies selectLevel into the activity's deviceSettingInfo.
 */
package com.jieli.running2.ui.activity;

import android.widget.RadioButton;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.garsavex.resource.R;

public final class FrameRateResponse implements SendResponse {

    public final FrameRateCheckListener listener;

    public FrameRateResponse(FrameRateCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object o) {
        int status = (int) o;
        // Only status 1 is success.
        if (status != 1) {
            listener.activity.showShortToast(R.string.setting_failed);
            // Restore the previously selected option
            ((RadioButton) listener.activity.radioGroup.getChildAt(listener.position)).setChecked(true);
        } else {
            // The value is recorded only after the device confirms, so the stored interval tracks
            // what the device accepted.
            listener.activity.deviceSettingInfo.setVideoInv(listener.activity.selectLevel);
        }
    }
}
