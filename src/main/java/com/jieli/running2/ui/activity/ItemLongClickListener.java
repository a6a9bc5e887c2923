/*
 * Handles a long press on a file row in a list grouped under title rows. Outside edit mode it
 * checks the file, adds it to the shared selection, updates its group title's selected flag and
 * enters edit mode; in edit mode the press is only consumed.
 */
package com.jieli.running2.ui.activity;

import android.view.View;

import com.calrorel.gkdnavi.utils.VoiceManager;

/**
 * 长按监听
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final FileViewHolder holder;

    public ItemLongClickListener(FileViewHolder holder) {
        this.holder = holder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        if (!this.holder.adapter.isEditMode) {
            this.holder.file.isChecked = true;
            VoiceManager.selectedMinuteFile.add(this.holder.file);
            int titleIndex;
            // Walks back to the nearest title, which must exist at or before this row; for [T, a,
            // b, T, c], pressing b (index 2) gives 0.
            for (titleIndex = this.holder.position; !this.holder.adapter.files.get(titleIndex).isTitle; titleIndex--) {
            }
            // Stops at the next title, or at the list size when none follows; in that example it
            // stops at 3.
            int groupEnd = this.holder.position;
            while (true) {
                if (this.holder.adapter.files.get(groupEnd).isTitle) {
                    break;
                } else if (groupEnd == this.holder.adapter.files.size() - 1) {
                    groupEnd = this.holder.adapter.files.size();
                    break;
                } else {
                    groupEnd++;
                }
            }
            // Stays false for an empty group, so a title counts as selected only when it has files
            // and all of them are checked.
            boolean allChecked = false;
            int index = titleIndex + 1;
            while (index < groupEnd) {
                if (!this.holder.adapter.files.get(index).isChecked) {
                    allChecked = false;
                    break;
                }
                index++;
                allChecked = true;
            }
            if (this.holder.adapter.files.get(titleIndex).isTitleSelected != allChecked) {
                this.holder.adapter.files.get(titleIndex).isTitleSelected = allChecked;
            }
            this.holder.selectMark.setVisibility(View.VISIBLE);
            if (this.holder.adapter.eventListener != null) {
                this.holder.adapter.eventListener.hasFile(true);
                this.holder.adapter.isEditMode = true;
                this.holder.adapter.eventListener.modeChange(true);
            }
            return true;
        }
        return true;
    }
}
