/*
 * Handles the device's reply to a parking-monitor time PUT. On failure it toasts and re-checks the
 * option the listener was created with. A successful reply needs no action here.
 */
package com.jieli.running2.ui.activity;

import android.widget.RadioButton;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.garsavex.resource.R;

public final class ParkingMonitorRevertResponse implements SendResponse {
    public final ParkingMonitorTimeCheckListener listener;

    public ParkingMonitorRevertResponse(ParkingMonitorTimeCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object o) {
        int status = (int) o;
        // Any status other than 1 is treated as a rejection, and the radio group is rolled back to
        // the listener's position.
        if (status != 1) {
            listener.activity.showShortToast(R.string.setting_failed);
            // Restore the previously selected option
            ((RadioButton) listener.activity.radioGroup.getChildAt(listener.position)).setChecked(true);
        }
    }
}
