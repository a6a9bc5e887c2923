/*
 * Sends the park-car video setting to the device each time the switch toggles, mapping checked to
 * 1 and unchecked to 0. The reply goes to ParkCarResponse, which reports it.
 */
package com.jieli.running2.ui.activity;

import android.widget.CompoundButton;

import com.jieli.running2.util.ClientManager;

public final class ParkCarCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final JieliSettingActivity settingActivity;

	public ParkCarCheckListener(JieliSettingActivity activity) {
		this.settingActivity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		ClientManager.getClient().tryToSetVideoParkCar(checked ? 1 : 0, new ParkCarResponse(this));
	}
}
