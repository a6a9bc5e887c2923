/*
 * Reacts to connection state changes from the device control library by acting on the preview
 * activity and its handler. States -1 and 4 close the realtime stream. State 0 reports that Wi‑Fi
 * is not connected and retries opening the stream after 500 ms. States 1 and 3 schedule the shared
 * reconnectTask. Any other state value is only logged.
 */
package com.jieli.running2.ui.activity;

import com.calrorel.gkdnavi.utils.LogUtils;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.utils.Constants;
import com.jieli.running2.util.Dbug;

public final class ConnectStateListener implements OnConnectStateListener {
	public final JieliPreviewActivity previewActivity;

	public ConnectStateListener(JieliPreviewActivity activity) {
		this.previewActivity = activity;
	}

	@Override
	public final void onStateChanged(Integer state) {
		Dbug.w("9527", "--onStateChanged-- " + Constants.getConnectDescription(state));
		switch (state) {
			case -1:
				previewActivity.closeRTS();
				break;
			case 0:
				previewActivity.noticeWifiConnect(false);
				LogUtils.e("9528 重复打开预览");
				previewActivity.mHandler.postDelayed(() -> previewActivity.tryToOpenStream(), 500);
				break;
			case 1:
				// Stops here once the activity is destroyed, so nothing is posted against a dead
				// screen.
				if (previewActivity.isDestroyed()) {
					return;
				}
				previewActivity.noticeWifiConnect(true);
				previewActivity.mHandler.postDelayed(previewActivity.reconnectTask, 1500);
				break;
			case 3:
				Dbug.w("9527", "error disconnected:WifiState=" + previewActivity.mWifiHelper.getWifiState());
				if (previewActivity.isDestroyed()) {
					return;
				}
				// Removing any pending reconnectTask before posting means repeated state-3 events
				// restart the 500 ms delay instead of queuing several reconnect runs.
				previewActivity.mHandler.removeCallbacks(previewActivity.reconnectTask);
				previewActivity.mHandler.postDelayed(previewActivity.reconnectTask, 500);
				break;

			case 4:
				Dbug.w("9527", "error disconnected:WifiState=" + previewActivity.mWifiHelper.getWifiState());
				previewActivity.closeRTS();
				previewActivity.noticeWifiConnect(true);
				break;
		}
	}
}
