package com.jieli.running2.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.resource.R;

/**
 * position is set from outside and must be current before the select button is tapped.
 */
public final class FileViewHolder extends RecyclerView.ViewHolder {
	public int position;
	public final JieliFileManagerAdapter adapter;
	public final TextView timeText;

	public FileViewHolder(JieliFileManagerAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		timeText = (TextView) itemView.findViewById(R.id.tv_time);
		TextView selectText = itemView.findViewById(R.id.tv_select);
		selectText.setOnClickListener(new TitleSelectClickListener(this));
	}
}
