/*
 * Handles row clicks for the list-based setSingleChoiceItems. It records the position, clears
 * every selected flag, marks the clicked item and asks the adapter to redraw the radio buttons.
 */
package com.calrorel.gkdnavi.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class SingleChoiceItemListener implements AdapterView.OnItemClickListener {
	
	public final SingleChoiceDialog dialog;
	
	public SingleChoiceItemListener(SingleChoiceDialog dialog){ this.dialog = dialog; }
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		dialog.selectedIndex = position;
		for (ItemBean item:dialog.items) {
			item.selected = false;
		}
		dialog.items.get(position).selected = true;
		dialog.adapter.notifyDataSetChanged();
	}
 }
