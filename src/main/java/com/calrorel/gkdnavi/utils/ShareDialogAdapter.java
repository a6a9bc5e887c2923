/*
 * Binds a list of ShareUtils.Appinfo entries to grid or list item views in a RecyclerView, showing
 * each entry's icon and title. The constructor always sets gridLayout to true, so the grid layout
 * is inflated. Clicks reach the OnItemClickListener through ShareItemViewClickListener, which gets
 * the adapter and the holder.
 */
package com.calrorel.gkdnavi.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.resource.R;

import java.util.ArrayList;

public final class ShareDialogAdapter extends RecyclerView.Adapter<ShareItemViewHolder> {
    public final Activity activity;
    public final ArrayList<ShareUtils.Appinfo> items;
    public final boolean gridLayout;
    public ShareUtils.OnItemClickListener itemClickListener;

    public ShareDialogAdapter(Activity activity, ArrayList<ShareUtils.Appinfo> items) {
        this.activity = activity;
        this.items = items;
        gridLayout = true;
    }

    @Override
    public final ShareItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The list layout is the default, and gridLayout switches it to the grid item.
        int layout = R.layout.bsdz_item_dialog_list;
        if (gridLayout) {
            layout = R.layout.bsdz_item_dialog_grid;
        }
        View v = LayoutInflater.from(activity).inflate(layout, parent, false);

        return new ShareItemViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(ShareItemViewHolder holder, int position) {
        holder.icon.setBackgroundDrawable(items.get(position).icon);
        holder.title.setText(items.get(position).title);

        // A listener is attached only if one was set before binding, so views bound before
        // setOnItemClickListener stay unclickable until they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new ShareItemViewClickListener(this,holder));
        }
    }

    public void setOnItemClickListener(ShareUtils.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final int getItemCount() {
        // A null list is shown as empty rather than failing.
        return items == null ? 0 : items.size();
    }
}
