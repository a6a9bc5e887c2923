/*
 * Background thread that waits 5 seconds, removes the saved Wi‑Fi network named by the activity's
 * currentSsid through WifiHelper, and then finishes the activity on the UI thread through
 * WifiRemoveFinishRunnable.
 */
package com.jieli.running2.ui.activity;

import android.util.Log;

import com.jieli.running2.util.WifiHelper;

public final class WifiRemoveThread extends Thread {
	public final PasswordSaveResponse holder;

	public WifiRemoveThread(PasswordSaveResponse holder) {
		super();
		this.holder = holder;
	}

	@Override
	public final void run() {
		// No Runnable target was passed to the constructor, so this call does nothing.
		super.run();
		try {
			Thread.sleep(5000L);
			Log.e("9527", "remove");
			WifiHelper.getInstance(holder.activity.getApplicationContext()).removeSavedNetWork(holder.activity.currentSsid);
			holder.activity.runOnUiThread(new WifiRemoveFinishRunnable(this));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
