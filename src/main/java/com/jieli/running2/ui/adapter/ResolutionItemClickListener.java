/*
 * Click handler that matches the adapter's inline lambda. At click time it looks up the item at
 * the holder's current layout position and passes it to the adapter's listener, if one is set.
 */
package com.jieli.running2.ui.adapter;

import android.view.View;


public final class ResolutionItemClickListener implements View.OnClickListener {
    public final JieliResolutionAdapter adapter;
    public final JieliResolutionAdapter.ViewHolder holder;

    public ResolutionItemClickListener(JieliResolutionAdapter adapter, JieliResolutionAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        JieliResolutionAdapter adapter = this.adapter;
        JieliResolutionAdapter.ItemClickListener listener = adapter.itemClickListener;
        if (listener != null) {
            listener.onItemClick(adapter.items.get(holder.getLayoutPosition()));
        }
    }
}
