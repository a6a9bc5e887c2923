package com.galrevan.ite.navi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Map;

/**
 * Grid of icon-and-label cells; every item is a map with one entry, label to icon resource.
 */
public class GridviewRoutechooseAdapter extends BaseAdapter {
    public final List<Map<String, Integer>> items;
    public final Context context;

    public GridviewRoutechooseAdapter(List<Map<String, Integer>> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        cell.setPadding(padding, padding, padding, padding);
        Map.Entry<String, Integer> entry = items.get(position).entrySet().iterator().next();
        cell.setText(entry.getKey());
        Drawable icon = ContextCompat.getDrawable(context, entry.getValue());
        cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        return cell;
    }
}
