/*
 * Shows a list of PoiItem suggestions, one row each, with the title on top and a composed address
 * line below. getView reuses recycled rows by keeping a ViewHolder in the row's tag, so view
 * lookups happen only when a row is first inflated. The address joins the non-empty parts among
 * city name, adName and snippet with "-" in that order. When all three are empty it falls back to
 * the province name.
 */
package com.galrevan.ite.navi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
import com.galrevan.ite.R;

import java.util.List;

public class MayBeChooseAddressAdapter extends BaseAdapter{
    public Context context;
    public List<PoiItem> poiItems;


    public MayBeChooseAddressAdapter(List<PoiItem> poiItems, Context context) {
        this.poiItems=poiItems;
        this.context=context;
    }

    @Override
    public int getCount() {
        // The row count follows the live list, so a null list throws a NullPointerException here.
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.maybe_choose_address, null);
            holder=new ViewHolder(convertView);
            // The tag keeps the holder so a recycled row can skip the view lookups in the else
            // branch.
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(poiItems.get(position).getTitle());
        String cityName = poiItems.get(position).getCityName();
        String adName=poiItems.get(position).getAdName();
        String snippet=poiItems.get(position).getSnippet();
        // Worked cases: city "A", adName empty, snippet "S" gives "A-S"; city empty, adName "B",
        // snippet empty gives "B"; all three empty gives getProvinceName().
        if (TextUtils.isEmpty(cityName)){

            if (TextUtils.isEmpty(adName)){
                if (TextUtils.isEmpty(snippet)){
                    holder.tvAddress.setText(poiItems.get(position).getProvinceName());
                }else {
                    holder.tvAddress.setText(snippet);
                }

            }else{
                if (TextUtils.isEmpty(snippet)){
                    holder.tvAddress.setText(adName);
                }else {
                    // Calling getSnippet() again returns the same value already held in snippet.
                    holder.tvAddress.setText(adName+"-"+poiItems.get(position).getSnippet());
                }

            }

        }else {

            if (TextUtils.isEmpty(adName)){
                if (TextUtils.isEmpty(snippet)){
                    holder.tvAddress.setText(cityName);
                }else {
                    holder.tvAddress.setText(cityName+"-"+snippet);
                }

            }else {
                if (TextUtils.isEmpty(snippet)){
                    holder.tvAddress.setText(cityName+"-"+adName);
                }else {
                    holder.tvAddress.setText(cityName+"-"+adName+"-"+snippet);
                }

            }

        }

        return convertView;
    }




    /**
     * ButterKnife.bind in the constructor fills both fields, so a holder is usable only after it
     * has been built on an inflated row.
     */
    public static class ViewHolder {
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_address)
        public TextView tvAddress;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
