/*
 * Shows saved HistoryBean2 records as list rows, using the same row layout as the tip list, and
 * starts navigation to a record when its go-there button is tapped. getView writes the name, picks
 * the icon and builds an address line from city, district and address. A zero latitude or
 * longitude counts as a record with no point. The button shows only when showGothere is true and
 * both coordinates are non-zero. Its click copies the record into the host SearchActivity's
 * endInfo and calls startNavigation.
 */
package com.galrevan.ite.navi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.activity.SearchActivity;

import history.HistoryBean2;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    public List<HistoryBean2> records;
    public Context context;
    public HistorySearchHost searchHost;
    /**
     * True enables the go-there button for records with coordinates; false hides it in every row.
     */
    public boolean showGothere;

    public HistoryAdapter(List<HistoryBean2> records, Context context, boolean showGothere) {
        this.records = records;
        this.context = context;
        this.showGothere = showGothere;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Reuses the tip list's row layout, so the binding ids match those of
            // AutoSearchAdapter.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_autosearch_first, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (records != null && records.size() > 0) {
            holder.tvName.setText(records.get(position).name);
        }
        if (position < records.size()) {
            // Both coordinates must differ from exactly zero; a record with 0.0 on either axis is
            // drawn as an empty point.
            if (records.get(position).latitude != 0.000000 && records.get(position).longitude != 0.000000) {//历史记录可能存在坐标为空的点
                holder.btnGothere.setVisibility(View.VISIBLE);
                holder.iv.setBackgroundResource(R.mipmap.icon_search_list);

                String city = records.get(position).city;
                String ad = records.get(position).district;
                String ad_name = records.get(position).address;
                // Non-empty parts are joined with "-": city "Hangzhou", district "Xihu", address
                // "Lingyin Rd" gives "Hangzhou-Xihu-Lingyin Rd". Other combinations, such as city
                // and district set but address empty, fall to the address alone.
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(ad) && !TextUtils.isEmpty(ad_name)) {
                    holder.tvAddress.setText(city + "-" + ad + "-" + ad_name);
                } else if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(ad)) {
                    holder.tvAddress.setText(ad + "-" + ad_name);
                } else if (!TextUtils.isEmpty(city) && TextUtils.isEmpty(ad)) {
                    holder.tvAddress.setText(city + "-" + ad_name);
                } else {
                    holder.tvAddress.setText(ad_name);
                }
            } else {
                Log.e("", "------历史记录有空点--------");
                // The address is cleared so a recycled row does not show the previous record's
                // line; button visibility is decided further down.
                holder.iv.setBackgroundResource(R.mipmap.icon_search_n);
                holder.tvAddress.setText("");
            }
        }
        // Shown in every row; whether the row can be tapped depends only on btnGothere.
        holder.tv_gothere.setVisibility(View.VISIBLE);
        ViewHolder finalHolder = holder;
        // Rebound on each getView so a recycled row navigates to its current record.
        holder.btnGothere.setOnClickListener(new View.OnClickListener() {//导航
            @Override
            public void onClick(View v) {
                String city2 = records.get(position).city;
                String province2 = records.get(position).province;
                String poiID = records.get(position).poiId;
                double lat = records.get(position).latitude;
                double lng = records.get(position).longitude;
                String name = records.get(position).name;
                // The shown text is the joined city-district-address line, so endInfo.address
                // receives that combined string.
                String address = finalHolder.tvAddress.getText().toString();
                String district = records.get(position).district;
                ((SearchActivity) searchHost).endInfo.latitude = lat;
                ((SearchActivity) searchHost).endInfo.longitude = lng;
                // A record without a name is stored under its address line.
                if (TextUtils.isEmpty(name)) {
                    ((SearchActivity) searchHost).endInfo.name = address;
                } else {
                    ((SearchActivity) searchHost).endInfo.name = name;
                }
                ((SearchActivity) searchHost).endInfo.poiId = poiID;
                ((SearchActivity) searchHost).endInfo.address = address;
                ((SearchActivity) searchHost).endInfo.city = city2;
                ((SearchActivity) searchHost).endInfo.province = province2;
                ((SearchActivity) searchHost).endInfo.district = district;
                ((SearchActivity) searchHost).startNavigation(((SearchActivity) searchHost).endInfo);
            }
        });

        // This must run after the branch above, because it overrides the VISIBLE set there for
        // records with a point.
        if (showGothere && records.get(position).latitude != 0.000000 && records.get(position).longitude != 0.000000) {//导航模式且坐标不为空才启用
            holder.btnGothere.setVisibility(View.VISIBLE);
        } else {//选择模式或空点不启用
            holder.btnGothere.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.iv)
        public ImageView iv;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_address)
        public TextView tvAddress;
        @BindView(R.id.tv_gothere)
        public TextView tv_gothere;
        @BindView(R.id.btn_gothere)
        public ConstraintLayout btnGothere;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Declares no methods; the click handler casts it to SearchActivity and dereferences it, so
     * searchHost must be assigned before any tap.
     */
    public interface HistorySearchHost {
    }

}
