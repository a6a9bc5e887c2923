/*
 * Handles the device's reply to a photo-quality request. A result of 1 records selectLevel in the
 * application's device setting info. Anything else shows a failure toast and re-checks the radio
 * button at the level held before the change.
 */
package com.jieli.running2.ui.activity;

import android.widget.RadioButton;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.garsavex.resource.R;

public final class PhotoQualityResponse implements SendResponse {
	public final PhotoQualityCheckListener qualityListener;

	public PhotoQualityResponse(PhotoQualityCheckListener checkListener) {
		this.qualityListener = checkListener;
	}

	@Override
	public final void onResponse(Object obj_result) {
		if ((Integer) obj_result != 1) {
			qualityListener.devicePhotoActivity.showShortToast(R.string.setting_failed);
			((RadioButton) qualityListener.devicePhotoActivity.radioGroup.getChildAt
                    (qualityListener.level)).setChecked(true);
			return;
		}
		qualityListener.devicePhotoActivity.mApplication.getDeviceSettingInfo()
                .setPhotoQualityIndex(qualityListener.devicePhotoActivity.selectLevel);
	}
}
