/*
 * A service, both started and bound, that starts a DownLoadApk download from the incoming intent
 * whenever it is started or bound while no download is running. It reports the download state to
 * clients through an UpdateApkStatus binder. The downloader is created once in onCreate and must
 * exist before any other callback, since each of them dereferences it. Unbinding and destruction
 * clear its notification.
 */
package net.fennora.sytaren.common;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import net.fennora.sytaren.utils.L;

public class UpdateApkService extends Service {
	public static final String TAG = UpdateApkService.class.getSimpleName();
	private DownLoadApk downer;

	public boolean isDownlaodStart() {
		L.v(TAG, "isStart:" + downer.getDownloadState());
		return downer.getDownloadState();
	}

	/**
	 * Remote callers read the same downloader state that isDownlaodStart logs and returns.
	 */
	public UpdateApkStatus.Stub binder = new UpdateApkStatus.Stub() {

		@Override
		public boolean isAPKDownloading() {
			return isDownlaodStart();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		L.i(TAG, "---onBind");
		if (!isDownlaodStart()) {
			downer.downloadNewApk(intent);
		}
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		@SuppressWarnings("unused")
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		if (downer == null) {
			downer = new DownLoadApk();
		}
		L.i(TAG, "---onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downer.clearNotification();
		stopForeground(true);
		L.i(TAG, "---onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.i(TAG, "onStartCommand");
		// A null intent gives the downloader nothing to work from, so it is ignored, and a
		// download already in progress is never restarted.
		if (intent != null) {
			if (!isDownlaodStart()) {
				downer.downloadNewApk(intent);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		L.i(TAG, "---onUnbind");
		downer.clearNotification();
		return super.onUnbind(intent);
	}

}
