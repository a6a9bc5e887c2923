/*
 * Sets tv_record and tv_record_h to the same text: stop-record when recordStatus is 1,
 * start-record for any other value. It changes views, so it has to run on the UI thread.
 */
package com.jieli.running2.ui.activity;

import com.garsavex.resource.R;

public final class RecordButtonUpdater implements Runnable {
	public final JieliPreviewActivity previewActivity;

	public RecordButtonUpdater(JieliPreviewActivity activity) {
		this.previewActivity = activity;
	}

	@Override
	public final void run() {
		// Update both record button labels from the current recording state
		previewActivity.tv_record.setText(previewActivity.recordStatus == 1 ? previewActivity.getString(R.string.stop_record) : previewActivity.getString(
                R.string.start_record));
		previewActivity.tv_record_h.setText(previewActivity.recordStatus == 1 ? previewActivity.getString(R.string.stop_record) : previewActivity.getString(
				R.string.start_record));
	}
}
