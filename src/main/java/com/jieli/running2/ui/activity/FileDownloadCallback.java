/*
 * OkHttp callback for the media-list download started by PhotoFileNotifyListener. A 200 response
 * body is decoded to a string and, when non-empty, handed to the photo file activity's
 * tryToParseData. Any other status either refreshes the file list when currentCamera is 0, or
 * shows a no-file toast and hides loading. A network failure posts DeviceFileRefreshRunnable to
 * the UI thread.
 */
package com.jieli.running2.ui.activity;

import android.text.TextUtils;

import com.jieli.running2.util.Dbug;
import com.garsavex.resource.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FileDownloadCallback implements Callback {
	public final PhotoFileNotifyListener nativeListener;

	public FileDownloadCallback(PhotoFileNotifyListener listener) {
		nativeListener = listener;
	}

	@Override
	public final void onFailure(Call call, IOException e) {
		Dbug.e(nativeListener.photoFileActivity.TAG, "=========Error:" + e.getMessage());
		// OkHttp delivers async callbacks off the main thread, so UI work is posted through
		// runOnUiThread.
		nativeListener.photoFileActivity.runOnUiThread(new DeviceFileRefreshRunnable(this));
	}

	@Override
	public final void onResponse(Call call, Response response) throws IOException {
		Dbug.w(nativeListener.photoFileActivity.TAG, "======onResponse code = " + response.code());
		if (response.code() == 200) {
			ResponseBody responseBody = response.body();
			if (null != responseBody) {
				// Decoded with the platform default charset.
				String result = new String(responseBody.bytes());
				Dbug.w(nativeListener.photoFileActivity.TAG, "========content length : " + result.length());
				if (!TextUtils.isEmpty(result)) {
					Dbug.w(nativeListener.photoFileActivity.TAG, "=======content=" + result);
					// Called directly on the callback thread, not through runOnUiThread.
					nativeListener.photoFileActivity.tryToParseData(result);
				}
			}
		} else if (nativeListener.photoFileActivity.currentCamera == 0) {
			nativeListener.photoFileActivity.runOnUiThread(new UpdateFileListRunnable(this));
		} else {
			nativeListener.photoFileActivity.runOnUiThread(() -> {
                nativeListener.photoFileActivity.showShortToast(R.string.no_file);
                nativeListener.photoFileActivity.hideLoading();
            });
		}
		// Releases the response; on the 200 path the body has already been consumed by bytes().
		response.close();
	}
}
