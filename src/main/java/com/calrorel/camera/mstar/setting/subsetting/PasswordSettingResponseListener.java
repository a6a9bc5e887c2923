/*
 * First step of the password change. A successful reply to the activity's request triggers the
 * reactivate command, which PasswordReactivateListener handles.
 */
package com.calrorel.camera.mstar.setting.subsetting;

import com.calrorel.camera.mstar.CameraCommand;
import com.garsavex.resource.R;

public final class PasswordSettingResponseListener implements CameraCommand.RequestListener {

	public final MstarPasswordSettingActivity activity;

	public PasswordSettingResponseListener(MstarPasswordSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(String response) {
		activity.showShortToast(R.string.set_failure);
	}

	@Override
	public final void onResponse(String response) {
		if (CameraCommand.checkResponse(response)) {
			// Passing this gives the next listener access to the activity and its password field.
			CameraCommand.asynSendRequest(
					CameraCommand.commandReactivateUrl(),
					new PasswordReactivateListener(this));
		} else {
			activity.showShortToast(R.string.set_failure);
		}
	}

}
