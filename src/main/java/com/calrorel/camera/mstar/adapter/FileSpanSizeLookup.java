/*
 * Tells a GridLayoutManager how many columns each item fills, based on the adapter's view type for
 * that position.
 */
package com.calrorel.camera.mstar.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public final class FileSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final GridLayoutManager layoutManager;
    public final MstarFileAdapter adapter;

    public FileSpanSizeLookup(MstarFileAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        int type = adapter.getItemViewType(position);
        // View type 2 takes the whole row
        switch (type) {
            case 2:
                // The span count is read on every call; for example, with 3 columns a type 2 item
                // spans all 3.
                return layoutManager.getSpanCount();
            default:
                return 1;
        }
    }
}
