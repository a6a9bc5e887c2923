/*
 * Toggles selection for a whole group when its title's select label is tapped. It finds where the
 * group ends, flips the title's isTitleSelected flag and sets every item's isChecked to match,
 * keeping VoiceManager.selectedMinuteFile in step. It then broadcasts within the app whether
 * anything is selected and asks the adapter to redraw the group.
 */
package com.calrorel.camera.yizhi.adapter;

import android.content.Intent;
import android.view.View;

import com.calrorel.gkdnavi.utils.VoiceManager;

import app.intent.extra.IntentFactory;

public final class TitleSelectClickListener implements View.OnClickListener {

    public final TitleViewHolder holder;

    public TitleSelectClickListener(TitleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        //找到当前页面的最后一项
        int lastPosition = holder.position + 1;
        // lastPosition ends as the exclusive end of the group, which is the next title's index or
        // files.size(). With [T, a, b, T, c] and the title at 0 it stops at 3; with the title at 3
        // it becomes 5.
        while (true) {
            if (lastPosition == holder.adapter.files.size() || holder.adapter.files.get(lastPosition).isTitle) {
                break;
            }

            if (lastPosition == holder.adapter.files.size() - 1) {
                lastPosition = holder.adapter.files.size();
                break;
            }
            lastPosition ++;
        }

        // A selected title clears its whole group; otherwise every unchecked item is checked and
        // added to the shared list.
        if (holder.adapter.files.get(holder.position).isTitleSelected) {
            holder.adapter.files.get(holder.position).isTitleSelected = false;
            //当前页的数据全部取消选择
            for (int i = holder.position; i < lastPosition; i ++) {
                if (holder.adapter.files.get(i).isChecked) {
                    holder.adapter.files.get(i).isChecked = false;
                    VoiceManager.selectedMinuteFile.remove(holder.adapter.files.get(i));
                }
            }

            // The false broadcast goes out only once the shared selection is empty, since other
            // groups may still hold selected items.
            if (VoiceManager.selectedMinuteFile.size() <= 0) {
                Intent intent = IntentFactory.createBooleanIntent("com.calrorel.camera.FileManagerConstant.selected_file", "hasFile", false);
                intent.setPackage(holder.adapter.activity.getPackageName());
                holder.adapter.activity.sendBroadcast(intent);
            }
        } else {

            holder.adapter.files.get(holder.position).isTitleSelected = true;
            for (int i = holder.position + 1; i < lastPosition; i ++) {
                if (!holder.adapter.files.get(i).isChecked) {
                    holder.adapter.files.get(i).isChecked = true;
                    VoiceManager.selectedMinuteFile.add(holder.adapter.files.get(i));
                }
            }

            // After selecting, the list is non-empty unless the group has no items and nothing
            // else was selected, so the true broadcast is normally sent.
            if (!VoiceManager.selectedMinuteFile.isEmpty()) {
                Intent intent = IntentFactory.createBooleanIntent("com.calrorel.camera.FileManagerConstant.selected_file", "hasFile", true);
                intent.setPackage(holder.adapter.activity.getPackageName());
                holder.adapter.activity.sendBroadcast(intent);
            }
        }
        // Redraws the title and each item of the group so the marks and title state refresh
        // together.
        for (int i = holder.position; i < lastPosition; i ++) {
            holder.adapter.notifyItemChanged(i);
        }
    }
}
