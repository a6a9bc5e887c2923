/*
 * Forwards a click on a share list row to the adapter's item listener, passing the item at the
 * holder's current layout position along with that position.
 */
package com.calrorel.gkdnavi.utils;

import android.view.View;

public final class ShareItemViewClickListener implements View.OnClickListener {

    public final ShareDialogAdapter adapter;
    public final ShareItemViewHolder holder;

    public ShareItemViewClickListener(ShareDialogAdapter adapter, ShareItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.itemClickListener.onItemClick(adapter.items.get(holder.getLayoutPosition()), holder.getLayoutPosition());
    }
}
