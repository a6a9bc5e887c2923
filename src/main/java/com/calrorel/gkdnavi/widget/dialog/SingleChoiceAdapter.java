/*
 * Feeds the owning dialog's item list to its ListView, drawing each row as text with a radio
 * button. It reads dialog.items on every call instead of keeping a copy, so a replaced list or
 * changed selection flags show up after notifyDataSetChanged.
 */
package com.calrorel.gkdnavi.widget.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garsavex.resource.R;

public final class SingleChoiceAdapter extends BaseAdapter {
	public final SingleChoiceDialog dialog;

	public SingleChoiceAdapter(SingleChoiceDialog dialog){ this.dialog = dialog; }

	@Override
	public final int getCount() {
		// Reports zero rows until items has been assigned.
		return this.dialog.items == null ? 0 : this.dialog.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.dialog.items.get(position);
	}
	 
	@Override
	public final long getItemId(int position) { return position; }
	 
	@Override
	public final View getView(int position, View child, ViewGroup viewGroup) {
		ItemViewHolder holder;
		View newChild;
		// Inflates a row and creates its holder only when no recycled view is offered. A recycled
		// row reuses the holder stored in its tag.
		if (child == null) {
			holder = new ItemViewHolder();
			newChild = View.inflate(this.dialog.getContext(), R.layout.bsdz_dialog_item_singlechoice, null);
			holder.text = newChild.findViewById(R.id.textView);
			holder.radioButton = newChild.findViewById(R.id.radioButton);
			newChild.setTag(holder);
		} else {
			newChild = child;
			holder = (ItemViewHolder) child.getTag();
		}
		holder.text.setText(this.dialog.items.get(position).content);
		holder.radioButton.setChecked(this.dialog.items.get(position).selected);
		return newChild;
	}
}
