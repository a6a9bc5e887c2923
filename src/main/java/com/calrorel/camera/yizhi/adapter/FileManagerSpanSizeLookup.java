package com.calrorel.camera.yizhi.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public final class FileManagerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final YizhiFileManagerAdapter adapter;
    public final GridLayoutManager layoutManager;

    public FileManagerSpanSizeLookup(YizhiFileManagerAdapter adapter, GridLayoutManager layoutManager) {
        super();
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the number of span occupied by the item at <code>position</code>.
     *
     * @param position The adapter position of the item
     * @return The number of spans occupied by the item at the provided position
     */
    @Override
    public int getSpanSize(int position) {
        // Items of view type 2 fill the whole row, as headers; every other item takes a single
        // column.
        int type = adapter.getItemViewType(position);
        return type == 2 ? layoutManager.getSpanCount() : 1;
    }
}
