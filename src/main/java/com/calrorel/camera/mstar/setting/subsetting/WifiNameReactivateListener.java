/*
 * Final step of the SSID change. It handles the reply to the reactivate command and, on success,
 * sends the user to MainTabActivity.
 */
package com.calrorel.camera.mstar.setting.subsetting;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.gkdnavi.MainTabActivity;
import com.garsavex.resource.R;

public final class WifiNameReactivateListener implements CameraCommand.RequestListener {

	public final WifiNameResponseListener parentListener;

	public WifiNameReactivateListener(
			WifiNameResponseListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void onErrorResponse(String volleyError) {
		// Both callbacks hide the dialog before any toast, since this is the last request of the
		// chain.
		parentListener.activity.hidepDialog();
		parentListener.activity.showShortToast(R.string.set_failure);
	}

	@Override
	public final void onResponse(String response) {
		parentListener.activity.hidepDialog();
		if (CameraCommand.checkResponse(response)) {
			parentListener.activity.showShortToast(R.string.set_success);
			parentListener.activity.startActivity(MainTabActivity.class);
		} else {
			parentListener.activity.showShortToast(R.string.set_failure);
		}
	}

}
