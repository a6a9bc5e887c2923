/*
 * Toggles a whole hour group in FileGroupAdapter: the tapped group's checked flag flips, every
 * minute file inside is set to the same value, and that row is rebound.
 */
package com.calrorel.gkdnavi.adapter;

import android.view.View;

import com.example.ipcamera.domain.MinuteFile;

public final class FileGroupItemClickListener implements View.OnClickListener {

    public final FileGroupAdapter groupAdapter;
    public final FileGroupAdapter.ViewHolder holder;

    public FileGroupItemClickListener(FileGroupAdapter groupAdapter, FileGroupAdapter.ViewHolder holder) {
        this.groupAdapter = groupAdapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The group's own flag decides the direction, so an unchecked group with some files
        // already checked becomes fully checked.
        if (groupAdapter.hourFiles.get(holder.getLayoutPosition()).isChecked) {
            //取消
            groupAdapter.hourFiles.get(holder.getLayoutPosition()).isChecked = false;
            for (MinuteFile file : groupAdapter.hourFiles.get(holder.getLayoutPosition()).minuteFiles) {
                file.isChecked = false;
            }
        } else {
            //选中
            groupAdapter.hourFiles.get(holder.getLayoutPosition()).isChecked = true;
            for (MinuteFile file : groupAdapter.hourFiles.get(holder.getLayoutPosition()).minuteFiles) {
                file.isChecked = true;
            }
        }
        // Only this row is refreshed; its position is read from the holder at click time.
        groupAdapter.notifyItemChanged(holder.getLayoutPosition());
    }
}
