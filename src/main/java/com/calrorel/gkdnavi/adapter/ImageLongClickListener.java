/*
 * On a long press outside edit mode, checks the file, reports false to the adapter's all-selected
 * listener and broadcasts the editModeChange action, restricted to this app by
 * IntentPackageSetter.
 */
package com.calrorel.gkdnavi.adapter;

import android.content.Intent;
import android.view.View;

import zenvovik.IntentPackageSetter;

public final class ImageLongClickListener implements View.OnLongClickListener {

    public final ImageGridViewHolder holder;

    public ImageLongClickListener(ImageGridViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (!holder.adapter.editMode) {
            holder.minuteFile.isChecked = true;
            holder.adapter.selectedListener.selected(false);
            Intent intent = new Intent("com.calrorel.gkdnavi.fragment.FileGridNewFragment.editModeChange");
            IntentPackageSetter.restrictToApp(intent);
            holder.adapter.context.sendBroadcast(intent);
        }
        // The long press is consumed in both modes, so no click follows it.
        return true;
    }
}
