/*
 * Caches a directory row's icon and text views so recycled rows skip view lookups.
 */
package com.quabetor.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Location: com.quabetor.adapters
 */

public final class DirViewHolder {
    public ImageView icon;
    public TextView dirName;
    public TextView photoCount;

}
