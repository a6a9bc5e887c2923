/*
 * Handles the camera's reply to the reactivate command sent after a password change. It reaches
 * the password screen through the parent listener's activity field.
 */
package com.calrorel.camera.mstar.setting.subsetting;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.garsavex.resource.R;

public final class PasswordReactivateListener implements CameraCommand.RequestListener {

	public final PasswordSettingResponseListener parentListener;

	public PasswordReactivateListener(PasswordSettingResponseListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void onErrorResponse(String response) {
		parentListener.activity.showShortToast(R.string.set_failure);
	}

	@Override
	public final void onResponse(String response) {
		if (CameraCommand.checkResponse(response)) {
			parentListener.activity.showShortToast(R.string.set_success);
			// Stores whatever the password field holds when this reply arrives, under key "pwd".
			// This happens only after the camera has accepted both requests.
			SpUtils.putString(parentListener.activity, "pwd",
					parentListener.activity.mEtPassword.getText().toString());
			parentListener.activity.startActivity(MainTabActivity.class);
		} else {
			parentListener.activity.showShortToast(R.string.set_failure);
		}
	}

}
