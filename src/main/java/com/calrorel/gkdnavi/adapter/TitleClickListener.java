package com.calrorel.gkdnavi.adapter;

import android.view.View;


/**
 * Toggles selection of every file under a group title when the title is tapped.
 */
public final class TitleClickListener implements View.OnClickListener {
    public final TimeViewHolder holder;

    public TitleClickListener(TimeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Scans forward to the next title; index ends as the exclusive end of this group, or the
        // list size when the group is last (a title as the final item holds only itself).
        int index = holder.position + 1;
        while (index < holder.adapter.files.size() && !holder.adapter.files.get(index).isTitle) {
            if (index == holder.adapter.files.size() - 1) {
                index = holder.adapter.files.size();
                break;
            }
            index++;
        }

        // Deselecting clears the title row too, while selecting checks only the rows after it.
        if (holder.adapter.files.get(holder.position).isTitleSelected) {
            holder.adapter.files.get(holder.position).isTitleSelected = false;
            for (int i = holder.position; i < index; i++) {
                holder.adapter.files.get(i).isChecked = false;
            }
        } else {
            holder.adapter.files.get(holder.position).isTitleSelected = true;
            for (int i = holder.position + 1; i < index; i++) {
                holder.adapter.files.get(i).isChecked = true;
            }
        }

        // Refreshes the title and all its files so their check marks redraw.
        for (int i = holder.position; i < index; i++) {
            holder.adapter.notifyItemChanged(i);
        }
    }
}
