package com.jieli.running2.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.resource.R;

/**
 * Date-title row of the device file list (the half hour its files belong to) with its select-all
 * button. position is set from outside and must be current before the select button is tapped.
 */
public final class TitleViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Adapter position of this title row. It must be set on every bind, because the click listener
	 * reads it at tap time.
	 */
	public int position;
	public final JieliFileManagerAdapter adapter;
	public final TextView timeText;

	public TitleViewHolder(JieliFileManagerAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		timeText = (TextView) itemView.findViewById(R.id.tv_time);
		TextView selectText = itemView.findViewById(R.id.tv_select);
		// The listener holds the holder, not a position, so it sees the latest value.
		selectText.setOnClickListener(new TitleSelectClickListener(this));
	}
}
