/*
 * Span lookup for the grouped file grid: items whose view type is 2 stretch across the full span
 * count and take a whole row, while every other item fills one cell.
 */
package com.calrorel.gkdnavi.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public final class FileGroupNewSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

    public final FileGroupNewAdapter adapter;
    public final GridLayoutManager layoutManager;

    public FileGroupNewSpanSizeLookup(FileGroupNewAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        int type = adapter.getItemViewType(position);

        return type == 2 ? layoutManager.getSpanCount() : 1;
    }
}
