/*
 * Shows nearby categories as rows, one per entry in categories.rows. Each row has a title with an
 * icon and a nested grid of search terms. A row's title comes from names[position], its icon from
 * the resource id in codes[position], and its grid items from rows.get(position) through a
 * NearbyGridviewAdapter. Tapping a grid item opens SearchActivity with that term, the coordinates
 * and the activity's searchAim. The coordinates come from the MoreNearbyActivity passed in as
 * callback.
 */
package com.galrevan.ite.navi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.MoreNearbyActivity;
import com.galrevan.ite.navi.activity.SearchActivity;

import app.model.ListHolder;

import listener.AdapterItemClickListener;

import city.LocationHolder;

public class MoreNearbyAdapter extends BaseAdapter {

    public Context context;
    public ListHolder categories;
    public AdapterItemClickListener callback;


    public MoreNearbyAdapter(Context context, ListHolder categories, AdapterItemClickListener callback) {
        this.context = context;
        this.categories = categories;
        this.callback = callback;
    }


    @Override
    public int getCount() {
        // rows sets the count, so names and codes must have at least as many entries, or getView
        // throws ArrayIndexOutOfBoundsException.
        return categories.rows.size();
    }

    @Override
    public Object getItem(int position) {
        // This always returns null, so callers can't get row data through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.first_morenearby, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvHot.setText(categories.names[position]);
        //一定要写上setBounds，否则图片无法显示
        Drawable drawable = context.getResources().getDrawable(categories.codes[position]);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tvHot.setCompoundDrawables(drawable, null, null, null);
        // A new grid adapter is made on every bind, so a recycled row shows the current category's
        // terms and not the ones from its last use.
        holder.gridView.setAdapter(new NearbyGridviewAdapter(context, categories.rows.get(position)));
        // The listener is replaced on each bind and captures the final position, so a tap looks up
        // terms in this row's category.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {

                String searchText = categories.rows.get(position)[itemPosition];
                // callback must actually be a MoreNearbyActivity, or this cast throws
                // ClassCastException when an item is tapped.
                MoreNearbyActivity activity = (MoreNearbyActivity) callback;
                Bundle bundle = new Bundle();
                bundle.putString("nearbySearchTxt", searchText);
                // fall back to the current location when no coordinates were set
                if (activity.latitude == 0.0) {
                    activity.latitude = LocationHolder.CoordHolder.current.latitude;
                }
                if (activity.longitude == 0.0) {
                    activity.longitude = LocationHolder.CoordHolder.current.longitude;
                }
                bundle.putDouble("latitude", activity.latitude);
                bundle.putDouble("longitude", activity.longitude);
                bundle.putString("searchAim", activity.searchAim);
                Intent intent = new Intent(activity, SearchActivity.class);
                // The values travel as one nested Bundle under "searchResultBundle", not as
                // separate extras.
                intent.putExtra("searchResultBundle", bundle);
                activity.startActivity(intent);

            }
        });

        return convertView;
    }


    public static class ViewHolder {
        @BindView(R.id.tv_hot)
        public TextView tvHot;
        @BindView(R.id.gridView)
        public GridView gridView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
