/*
 * Handles device notifications for the remote photo file screen. Null notifications, empty topics
 * and keep-alives are ignored. FILES_DELETE passes the reported path to the remote file fragment's
 * presenter. Front and rear media-list notifications build an HTTP URL on port 8080 from the
 * client address and the given path, then download it with FileDownloadCallback. That callback
 * parses the result on this listener's activity.
 */
package com.jieli.running2.ui.activity;

import android.text.TextUtils;
import android.util.Log;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;
import com.jieli.running2.util.HttpManager;
import com.garsavex.resource.R;

public final class PhotoFileNotifyListener implements OnNotifyListener {
	public final JieliPhotoFileActivity photoFileActivity;

	public PhotoFileNotifyListener(JieliPhotoFileActivity activity) {
		this.photoFileActivity = activity;
	}

	@Override
	public final void onNotify(Object obj_notifyInfo) {
		NotifyInfo notifyInfo = (NotifyInfo) obj_notifyInfo;
		if (null == notifyInfo) {
			return;
		}

		String topic = notifyInfo.getTopic();
		if (TextUtils.isEmpty(topic)) {
			return;
		}
		if (topic.equals("CTP_KEEP_ALIVE")) {
			return;
		}
		notifyInfo.getErrorType();
		switch (topic) {
			case "FILES_DELETE":
				if (notifyInfo.getParams() != null) {
					String path = notifyInfo.getParams().get("path");
					Log.e("9527", "delPath = " + path);
					photoFileActivity.mJieliRemoteFileFragment.mPresenter.Delete(path);
					return;
				}
				// FILES_DELETE without params falls through here and does nothing.
				break;

			case "FORWARD_MEDIA_FILES_LIST":
			case "BEHIND_MEDIA_FILES_LIST":
				if (notifyInfo.getParams() == null) {
					return;
				}
				String type = notifyInfo.getParams().get("type");
				// The constant is on the left so a missing type is treated as non-zero instead of
				// throwing.
				if ("0".equals(type)) {
					photoFileActivity.showShortToast(R.string.device_no_media_files);
					return;

				} else {
					String path = notifyInfo.getParams().get("path");
					if (TextUtils.isEmpty(path)) {
						return;
					}
					int cameraType = AppUtils.getCameraType(path);
					String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, path);
					Dbug.w(photoFileActivity.TAG, "url=" + url + " cameraType " + cameraType);

					// If formatUrl yields an empty URL, the file list is refreshed instead of
					// making a request.
					if (TextUtils.isEmpty(url)) {
						photoFileActivity.updateDeviceFileList();
						return;
					}
					// Passing this listener lets the callback reach photoFileActivity.
					HttpManager.downloadFile(url, new FileDownloadCallback(this));
				}
				break;

			default:
				break;
		}
	}
}
