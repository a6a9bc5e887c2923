/*
 * Turns a tap on a sub-setting row into a camera request chosen by the activity's mMenuid.
 * activity.mRequestListener receives the reply.
 */
package com.calrorel.camera.mstar.setting.subsetting;

import android.view.View;
import android.widget.AdapterView;

import com.calrorel.camera.mstar.CameraCommand;

public final class SubSettingItemClickListener implements
        AdapterView.OnItemClickListener {

	public final MstarSubSettingActivity activity;

	public SubSettingItemClickListener(MstarSubSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.showpDialog();
		// Menus 9 and 7 send the row position as an index, so tapping the third row under menu 9
		// sends commandSetEVUrl(2). Other menus send the row's stored value from mMenuItem.
		switch (activity.mMenuid) {
			case 9 :
				CameraCommand.asynSendRequest(
						CameraCommand.commandSetEVUrl(position),
						activity.mRequestListener);
				break;
			case 7 :
				CameraCommand.asynSendRequest(
						CameraCommand
								.commandSetmotiondetectionUrl(position, null),
						activity.mRequestListener);
				break;
			default :
				CameraCommand.asynSendRequest(
						CameraCommand.commandSetUrl(activity.mMenuid,
								activity.mMenuItem.get(position)),
						activity.mRequestListener);
		}
	}

}
