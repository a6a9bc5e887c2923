/*
 * Feeds the popup menu's item map to a list: each row's item is the map key at that position in
 * the map's key iteration order, and its icon is the resource value stored for that key.
 */
package com.jieli.running2.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsavex.resource.R;

public final class PopupMenuAdapter extends BaseAdapter {

    public final PopupMenu menu;
    public final Context context;

    public PopupMenuAdapter(PopupMenu menu, Context context) {
        this.menu = menu;
        this.context = context;
    }

    @Override
    public final int getCount() {
        // A null map gives zero rows.
        return menu.items == null ? 0 : menu.items.size();
    }

    @Override
    public final Object getItem(int position) {
        Object tag = null;
        if (null != menu.items) {
            // The keys are copied into a new array on every call; a position past the end returns
            // null rather than throwing.
            Integer[] tags = menu.items.keySet().toArray(new Integer[menu.items.size()]);
            if (position < tags.length)
                tag = tags[position];
        }
        return tag;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Inflates and tags a holder only for new rows; recycled rows reuse the holder stored in
        // their tag, avoiding repeated view lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bsdz_popup_menu_item, parent, false);
            holder = new ItemViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        int resId = 0;
        Integer index = (Integer) getItem(position);
        if (null != index) {
            if (null != menu.items) {
                Integer res = menu.items.get(index);
                resId = res == null ? 0 : res;
            }
            // A missing or zero resource leaves the icon unchanged.
            if (0 != resId) {
                holder.icon.setImageResource(resId);
            }
        }
        return convertView;
    }
}
