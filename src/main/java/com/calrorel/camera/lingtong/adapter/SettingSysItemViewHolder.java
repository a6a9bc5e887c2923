/*
 * Holds the title view of a type-4 setting row, which GpSettingItemAdapter fills with the
 * setting's display name and nothing else.
 */
package com.calrorel.camera.lingtong.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.resource.R;

public final class SettingSysItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public SettingSysItemViewHolder(View view) {
        super(view);
        titleText = view.findViewById(R.id.tv_setting_title);
    }
}
