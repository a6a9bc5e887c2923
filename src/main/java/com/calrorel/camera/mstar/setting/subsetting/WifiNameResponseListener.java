/*
 * Handles the camera's reply to the SSID update and chains the reactivate command on success.
 */
package com.calrorel.camera.mstar.setting.subsetting;

import com.calrorel.camera.mstar.CameraCommand;
import com.garsavex.resource.R;

public final class WifiNameResponseListener implements CameraCommand.RequestListener {

	public final MstarWifiNameSettingActivity activity;

	public WifiNameResponseListener(MstarWifiNameSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(String volleyError) {
		// Only the dialog closes on error. No toast is shown and the Wi-Fi receiver stays
		// registered.
		activity.hidepDialog();
	}

	@Override
	public final void onResponse(String response) {
		if (CameraCommand.checkResponse(response)) {
			// The dialog stays open here. WifiNameReactivateListener or the Wi-Fi receiver closes
			// it.
			CameraCommand.asynSendRequest(
					CameraCommand.commandReactivateUrl(),
					new WifiNameReactivateListener(this));
		} else {
			activity.hidepDialog();
			activity.showShortToast(R.string.set_failure);
		}
	}

}
