/*
 * Holds a group title row and wires its select label to TitleSelectClickListener, which reads this
 * holder's position and adapter when tapped.
 */
package com.calrorel.camera.yizhi.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.resource.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView timeText;
    /**
     * Index of this title in adapter.files; it must be current whenever the select label can be
     * tapped.
     */
    public int position;
    public final YizhiFileManagerAdapter adapter;

    public TitleViewHolder(YizhiFileManagerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        timeText = itemView.findViewById(R.id.tv_time);
        TextView selectText = itemView.findViewById(R.id.tv_select);

        selectText.setOnClickListener(new TitleSelectClickListener(this));
    }
}
