package com.jieli.running2.ui.activity;

import android.view.View;

import com.calrorel.gkdnavi.utils.VoiceManager;
import com.example.ipcamera.domain.MinuteFile;

/**
 * 长按监听
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final FileViewHolder holder;

    public ItemLongClickListener(FileViewHolder fileViewHolder) {
        this.holder = fileViewHolder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // A long press only starts edit mode; when edit mode is already on it is consumed and does
        // nothing.
        if (!this.holder.adapter.isEditMode) {
            this.holder.file.isChecked = true;
            VoiceManager.selectedMinuteFile.add(this.holder.file);
            int i;
            // Walks back to the nearest title row; this assumes a title row sits at or before this
            // position, or the index drops below 0.
            for (i = this.holder.position; !((MinuteFile) this.holder.adapter.files.get(i)).isTitle; i--) {
            }
            int i2 = this.holder.position;
            while (true) {
                // Finds the end of the group, the next title row or the list size, which is
                // exclusive.
                if (((MinuteFile) this.holder.adapter.files.get(i2)).isTitle) {
                    break;
                } else if (i2 == this.holder.adapter.files.size() - 1) {
                    i2 = this.holder.adapter.files.size();
                    break;
                } else {
                    i2++;
                }
            }
            boolean z = false;
            // The title counts as selected only if every file in its group is checked; an empty
            // group leaves it unselected.
            int i3 = i + 1;
            while (i3 < i2) {
                if (!((MinuteFile) this.holder.adapter.files.get(i3)).isChecked) {
                    z = false;
                    break;
                }
                i3++;
                z = true;
            }
            if (((MinuteFile) this.holder.adapter.files.get(i)).isTitleSelected != z) {
                ((MinuteFile) this.holder.adapter.files.get(i)).isTitleSelected = z;
            }
            this.holder.selectMark.setVisibility(View.VISIBLE);
            // Edit mode is switched on only when an event listener is set, even though the file
            // has already been selected.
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
