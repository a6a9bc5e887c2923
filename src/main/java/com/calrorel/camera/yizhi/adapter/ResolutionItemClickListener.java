/*
 * Forwards a tap on a resolution row to the adapter's item listener as the adapter's menuKey
 * paired with the key stored for that row.
 */
package com.calrorel.camera.yizhi.adapter;

import android.view.View;

public final class ResolutionItemClickListener implements View.OnClickListener {

    public final YizhiResolutionAdapter adapter;
    public final YizhiResolutionAdapter.ViewHolder holder;

    public ResolutionItemClickListener(YizhiResolutionAdapter adapter,
                                       YizhiResolutionAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        YizhiResolutionAdapter.ItemClickListener clickListener = adapter.itemClickListener;
        // getAdapterPosition is negative when the holder is no longer bound, so such taps are
        // dropped.
        int position = holder.getAdapterPosition();
        if (clickListener != null && position >= 0) {
            clickListener.onItemClick(adapter.menuKey, (int) adapter.itemKeys.get(position));
        }
    }
}
