/*
 * Retry posted by CreateStreamTask after a failed stream creation. It calls tryToOpenStream on the
 * task's preview activity.
 */
package com.jieli.running2.ui.activity;

public final class StreamRetryRunnable implements Runnable {
	public final CreateStreamTask privateTask;

	public StreamRetryRunnable(CreateStreamTask task) {
		this.privateTask = task;
	}

	@Override
	public final void run() {
		privateTask.previewActivity.tryToOpenStream();
	}
}
