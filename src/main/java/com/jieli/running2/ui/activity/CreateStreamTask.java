/*
 * Creates the realtime stream on a background thread, then on the main thread either configures
 * and opens it or schedules a retry. Protocol 0 creates the stream against the connected client's
 * address, protocol 1 creates it without an address, and any other value counts as a failure.
 * Failures close the stream and post StreamRetryRunnable after 3 s. recreateCount is kept on the
 * activity, so it carries across retries.
 */
package com.jieli.running2.ui.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

public final class CreateStreamTask extends AsyncTask<Void, Void, Boolean> {
	public final JieliPreviewActivity previewActivity;
	public final int protocol;
	public final int streamId;

	public CreateStreamTask(JieliPreviewActivity activity, int protocol, int streamId) {
		this.previewActivity = activity;
		this.protocol = protocol;
		this.streamId = streamId;
	}

	@Override
	public final Boolean doInBackground(Void[] param) {
		// Stays false for an empty address or an unknown protocol, which routes onPostExecute into
		// the retry path.
		boolean value = false;
		if (protocol == 0) {
			String address = ClientManager.getClient().getAddress();
			if (!TextUtils.isEmpty(address)) {
				value = previewActivity.mRealtimeStream.create(streamId, address);
			} else {
				Dbug.e(previewActivity.TAG, "IP is null");
			}
		} else if (protocol == 1) {
			value = previewActivity.mRealtimeStream.create(streamId);
		} else {
			Dbug.e(previewActivity.TAG, "Unknown protocol:" + protocol);
		}

		return value;
	}

	@Override
	public final void onPostExecute(Boolean result) {
		// Cleared before the cancel check so the activity no longer holds this finished task.
		previewActivity.createStreamTask = null;
		if (isCancelled()) {
			return;
		}
		if (result) {
			// Timeout, timestamp source and configure values are set before openRTS so the stream
			// opens with them.
			previewActivity.mRealtimeStream.setSoTimeout(5000);
			previewActivity.mRealtimeStream.useDeviceTimestamp(true);
			previewActivity.mRealtimeStream.configure(6666, 1234);
			previewActivity.openRTS();
		} else {
			RealtimeStream realtimeStream = previewActivity.mRealtimeStream;
			if (realtimeStream != null) {
				realtimeStream.close();
			}
			Dbug.e(previewActivity.TAG, "Create client failed，device connect:" + ClientManager.getClient
                    ().isConnected());
			// Retry a limited number of times, reconnecting the device on the second attempt
			if (previewActivity.recreateCount < 5) {
				if (previewActivity.recreateCount == 1) {
					previewActivity.reConnectDevice();
				}
				previewActivity.recreateCount++;
				previewActivity.mHandler.postDelayed(new StreamRetryRunnable(this), 3000);
			} else {
				previewActivity.recreateCount = 0;
				previewActivity.hidepDialog();
			}
		}
	}
}
