/*
 * Applies a photo-quality radio choice. It stores the chosen child index on the activity, shows
 * the level name with a derived value, and sends the index to the device. The level captured at
 * construction is kept so that PhotoQualityResponse can re-check the previous button if the device
 * rejects the change.
 */
package com.jieli.running2.ui.activity;

import android.widget.RadioGroup;

import com.jieli.running2.util.ClientManager;
import com.garsavex.resource.R;

public final class PhotoQualityCheckListener implements RadioGroup.OnCheckedChangeListener {
	public final DevicePhotoQualityActivity devicePhotoActivity;
	public final String[] levelNames;
	public final int level;

	public PhotoQualityCheckListener(DevicePhotoQualityActivity activity, String[] levels, int level) {
		this.devicePhotoActivity = activity;
		this.levelNames = levels;
		this.level = level;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int id) {
		// The index of the checked button among the group's children, so level order follows
		// layout order. levelNames must have an entry for every child.
		devicePhotoActivity.selectLevel = group.indexOfChild(devicePhotoActivity.radioGroup
                .findViewById(id));
		// Example: index 2 fills levelNames[2] and (1 + 2) * 240 = 720 into the format string.
		String str = String.format(devicePhotoActivity.getString(R.string.photo_qulity_value),
                new Object[]{levelNames[devicePhotoActivity.selectLevel], Integer.valueOf(
                        (1 + devicePhotoActivity.selectLevel) * 240)});
		devicePhotoActivity.photoQulityTextView.setText(str);
		ClientManager.getClient().tryToSetPhotoQuality(devicePhotoActivity.selectLevel,
                new PhotoQualityResponse(this));
	}
}
