/*
 * Gives rows whose adapter view type is 2 the grid's full span count, so each fills a whole row,
 * and every other row a single column of the grid.
 */
package com.calrorel.camera.lingtong.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public final class FileSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final GridLayoutManager layoutManager;
    public final GPFileAdapter adapter;

    public FileSpanSizeLookup(GPFileAdapter gpFileAdapter, GridLayoutManager gridLayoutManager) {
        super();
        adapter = gpFileAdapter;
        layoutManager = gridLayoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        return adapter.getItemViewType(position) == 0x02 ? layoutManager.getSpanCount() : 1;
    }
}
