/*
 * On a long press outside edit mode, marks the file checked and broadcasts the editModeChange
 * action, restricted to this app by IntentPackageSetter.
 */
package com.calrorel.gkdnavi.adapter;

import android.content.Intent;
import android.view.View;

import zenvovik.IntentPackageSetter;

public final class FileLongClickListener implements View.OnLongClickListener {

    public final FileGroupViewHolder holder;

    public FileLongClickListener(FileGroupViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (!holder.adapter.editMode) {
            holder.minuteFile.isChecked = true;
            Intent intent = new Intent("com.calrorel.gkdnavi.fragment.FileGridNewFragment.editModeChange");
            IntentPackageSetter.restrictToApp(intent);
            holder.adapter.context.sendBroadcast(intent);
        }
        // Returning true consumes the long press even in edit mode, so no click follows it.
        return true;
    }
}
