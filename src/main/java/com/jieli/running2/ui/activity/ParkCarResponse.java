/*
 * Shows the device's reply to the park-car request as a toast. A result of exactly 1 counts as
 * success and anything else as failure. The cast unboxes the result, so a null result would throw.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.garsavex.resource.R;

public final class ParkCarResponse implements SendResponse {
	public final ParkCarCheckListener parkCarSwitch;

	public ParkCarResponse(ParkCarCheckListener listener) {
		this.parkCarSwitch = listener;
	}

	@Override
	public final void onResponse(Object obj_result) {
		if ((Integer) obj_result != 1) {
            parkCarSwitch.settingActivity.showShortToast(R.string.setting_failed);
            return;
        }

        parkCarSwitch.settingActivity.showShortToast(R.string.set_success);
	}
}
