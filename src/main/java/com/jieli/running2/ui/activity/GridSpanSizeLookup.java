/*
 * Gives items of view type 2 the whole grid row and every other item one span, asking the adapter
 * about each position.
 */
package com.jieli.running2.ui.activity;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	public final JieliFileManagerAdapter adapter;
	public final GridLayoutManager layoutManager;

	public GridSpanSizeLookup(JieliFileManagerAdapter adapter, GridLayoutManager layoutManager) {
		this.adapter = adapter;
		this.layoutManager = layoutManager;
	}

	@Override
	public final int getSpanSize(int position) {
		// Example: with a span count of 4, a type-2 row takes 4 cells. The span count is read on
		// every call, so a changed count is followed.
		if (this.adapter.getItemViewType(position) == 2) {
            return this.layoutManager.getSpanCount();
        }
		return 1;
    }
}
