/*
 * Turns the device's PHOTO_QUALITY notification into a success or failure toast. Any non-zero
 * error type counts as failure and its description is logged. Other topics are ignored.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

public final class PhotoQualityNotifyListener implements OnNotifyListener {
	public final DevicePhotoQualityActivity photoActivity;

	public PhotoQualityNotifyListener(DevicePhotoQualityActivity activity) {
		this.photoActivity = activity;
	}

	@Override
	public final void onNotify(Object obj_notifyinfo) {
		// Despite its name, this flag means failure: it starts true and is cleared only when the
		// error type is 0.
		boolean result = true;
		NotifyInfo notifyInfo = (NotifyInfo) obj_notifyinfo;
		if (notifyInfo.getErrorType() != 0) {
			Dbug.e(photoActivity.tag, Code.getCodeDescription(notifyInfo.getErrorType()));
		} else {
			result = false;
		}
		String topic = notifyInfo.getTopic();
		switch (topic) {
			case "PHOTO_QUALITY":
				if (result) {
					photoActivity.showShortToast(R.string.setting_failed);
					return;
				}
				photoActivity.showShortToast(R.string.setting_successed);
				// Logged only on success, after the toast has been shown.
				Dbug.e(photoActivity.tag, "qua=" + Integer.valueOf(notifyInfo.getParams().get("qua")));
		}
	}
}
