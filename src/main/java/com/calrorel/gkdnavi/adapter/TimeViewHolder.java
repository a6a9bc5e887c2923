/*
 * View holder for a group title row in FileGroupNewAdapter, holding its time label and select
 * label; its constructor gives the select label a TitleClickListener bound to this holder, and
 * position is left for outside code to set.
 */
package com.calrorel.gkdnavi.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.resource.R;

public final class TimeViewHolder extends RecyclerView.ViewHolder {
    public final TextView timeView;
    public final TextView selectView;

    public int position;
    public final FileGroupNewAdapter adapter;

    public TimeViewHolder(FileGroupNewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        selectView = (TextView) itemView.findViewById(R.id.tv_select);
        selectView.setOnClickListener(new TitleClickListener(this));
    }
}
