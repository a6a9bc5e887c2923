/*
 * Finishes the activity reached through the WifiRemoveThread's PasswordSaveResponse. The thread
 * posts this to the UI thread after removing the saved network.
 */
package com.jieli.running2.ui.activity;

public final class WifiRemoveFinishRunnable implements Runnable {
	public final WifiRemoveThread floatThread;

	public WifiRemoveFinishRunnable(WifiRemoveThread thread) {
		this.floatThread = thread;
	}

	@Override
	public final void run() {
		this.floatThread.holder.activity.finish();
	}
}
