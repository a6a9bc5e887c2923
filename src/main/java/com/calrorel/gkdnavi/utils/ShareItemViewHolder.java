package com.calrorel.gkdnavi.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.resource.R;

/**
 * One share target in the share sheet: its icon and name.
 */
public final class ShareItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;

    public ShareItemViewHolder(View itemView) {
        super(itemView);
        // The item layout must hold views with the ids icon and title. If one is missing, its
        // field is null.
        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.title);
    }
}
