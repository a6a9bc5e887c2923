/*
 * Moves the dialog's single selection to the clicked row. It clears every item's flag, sets the
 * clicked item's flag and selectedIndex, then refreshes the list so only that radio button shows
 * as checked.
 */
package com.calrorel.gkdnavi.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class SingleChoiceItemClickListener
	implements AdapterView.OnItemClickListener {
	
	public final SingleChoiceDialog dialog;
	
	public SingleChoiceItemClickListener(SingleChoiceDialog dialog){ this.dialog = dialog; }
	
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
