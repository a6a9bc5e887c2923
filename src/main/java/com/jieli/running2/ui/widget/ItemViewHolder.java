package com.jieli.running2.ui.widget;

import android.widget.ImageView;

/**
 * View Holder for item
 */
public final class ItemViewHolder {
    /**
     * Caches the icon view so recycled rows skip findViewById.
     */
    public ImageView icon;
}
