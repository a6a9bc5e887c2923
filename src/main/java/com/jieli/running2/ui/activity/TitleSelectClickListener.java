/*
 * Toggles selection of the files grouped under a title row, meaning the rows after it up to the
 * next title. On click it finds the group's range and flips the title's isTitleSelected. It then
 * checks or unchecks each row in the range, keeping the shared VoiceManager.selectedMinuteFile
 * collection in step, broadcasts whether any file is selected, and redraws the range.
 */
package com.jieli.running2.ui.activity;

import android.content.Intent;
import android.view.View;

import com.calrorel.gkdnavi.utils.VoiceManager;

public final class TitleSelectClickListener implements View.OnClickListener {
	public final TitleViewHolder lognHolder;

	public TitleSelectClickListener(TitleViewHolder holder) {
		this.lognHolder = holder;
	}

	@Override
	public final void onClick(View v) {
		// Find the end of the group that belongs to this title
		int endIndex;
		// Scans forward to the next title; endIndex is exclusive. If none follows, the scan runs
		// to the list end; a title in the last slot holds only itself.
		for (endIndex = lognHolder.position + 1; endIndex < lognHolder.adapter.files.size() && !lognHolder.adapter.files.get(endIndex).isTitle; ++endIndex) {
			if (endIndex == lognHolder.adapter.files.size() - 1) {
				endIndex = lognHolder.adapter.files.size();
				break;
			}
		}
		if (lognHolder.adapter.files.get(lognHolder.position).isTitleSelected) {
			lognHolder.adapter.files.get(lognHolder.position).isTitleSelected = false;
			// Unlike the select loop, this starts at the title row itself, so a checked title
			// would also be cleared.
			for (int i = lognHolder.position; i < endIndex; i++) {
				if (lognHolder.adapter.files.get(i).isChecked) {
					lognHolder.adapter.files.get(i).isChecked = false;
					VoiceManager.selectedMinuteFile.remove(lognHolder.adapter.files.get(i));
				}
			}

			// hasFile=false is sent only when no selection remains in any group, because other
			// groups share the same collection.
			if (VoiceManager.selectedMinuteFile.size() <= 0) {
				Intent intent = app.intent.extra.IntentFactory.createBooleanIntent(
                        "com.calrorel.camera.FileManagerConstant.selected_file",
                        "hasFile", false);
				zenvovik.IntentPackageSetter.restrictToApp(intent);
				lognHolder.adapter.activity.sendBroadcast(intent);
			}
		} else {
			lognHolder.adapter.files.get(lognHolder.position).isTitleSelected = true;
			// Starts after the title, so the title row is never added to the selection.
			for (int i = lognHolder.position + 1; i < endIndex; i++) {
				if (!lognHolder.adapter.files.get(i).isChecked) {
					lognHolder.adapter.files.get(i).isChecked = true;
					VoiceManager.selectedMinuteFile.add(lognHolder.adapter.files.get(i));
				}
			}

			// A title with no files under it adds nothing, so if nothing else is selected no
			// broadcast is sent.
			if (!VoiceManager.selectedMinuteFile.isEmpty()) {
				Intent intent = app.intent.extra.IntentFactory.createBooleanIntent(
                        "com.calrorel.camera.FileManagerConstant.selected_file",
                        "hasFile", true);
				zenvovik.IntentPackageSetter.restrictToApp(intent);
				lognHolder.adapter.activity.sendBroadcast(intent);
			}
		}

		// Includes the title row so its selected state redraws together with the checkboxes.
		for (int i = lognHolder.position; i < endIndex; i++) {
			lognHolder.adapter.notifyItemChanged(i);
		}
	}
}
