/*
 * Reports the result of a sub-setting change as a success or failure toast, judged by
 * CameraCommand.checkResponse.
 */
package com.calrorel.camera.mstar.setting.subsetting;

import com.calrorel.camera.mstar.CameraCommand;
import com.garsavex.resource.R;

public final class SubSettingResponseListener implements CameraCommand.RequestListener {

	public final MstarSubSettingActivity activity;

	public SubSettingResponseListener(MstarSubSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(String volleyError) {
		activity.showShortToast(R.string.set_failure);
		activity.hidepDialog();
	}

	@Override
	public final void onResponse(String response) {
		if (CameraCommand.checkResponse(response)) {
			activity.showShortToast(R.string.set_success);
		} else {
			activity.showShortToast(R.string.set_failure);
		}
		// Hidden in both branches and on error, so the activity's progress dialog closes whatever
		// the reply.
		activity.hidepDialog();
	}

}
