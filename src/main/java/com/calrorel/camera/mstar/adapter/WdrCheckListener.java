package com.calrorel.camera.mstar.adapter;

import android.view.View;

/**
 * Click on a row of the resolution list: hands the menu and the row's item id to the adapter's
 * listener.
 */
public final class WdrCheckListener implements View.OnClickListener {
    public final MstarResolutionAdapter adapter;
    public final MstarResolutionAdapter.ViewHolder holder;

    public WdrCheckListener(MstarResolutionAdapter adapter, MstarResolutionAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, not at bind time, so the id follows the row if rows have moved. The
        // value is -1 (NO_POSITION) while the row is being removed.
        int position = holder.getAdapterPosition();
        if (adapter.itemClickListener == null || position < 0 || adapter.menuItemIds == null) {
            return;
        }
        // The position must lie within menuItemIds, and the cast expects that list to hold
        // strings.
        adapter.itemClickListener.onItemClick(adapter.menuId, (String) adapter.menuItemIds.get(position));
    }
}
