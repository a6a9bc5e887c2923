package com.calrorel.gkdnavi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrorel.gkd.bean.AdvertisementInfoBean;

import java.util.List;

/**
 * The cloud's advertisements as a list of cover images; a tap opens the ad's link
 * (WebLinkClickListener).
 */
public class ImageAdapter extends BaseAdapter {

    public final Context context;
    public final List<AdvertisementInfoBean> items;

    public ImageAdapter(Context context, List<AdvertisementInfoBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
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
        // A recycled view is reused only if it is an ImageView. Otherwise a new one is made.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setAdjustViewBounds(true);
        AdvertisementInfoBean bean = items.get(position);
        // The bean is kept in the view's tag, and a recycled view gets this row's bean in place of
        // the old one.
        image.setTag(bean);
        image.setOnClickListener(new WebLinkClickListener(this));
        Glide.with(context).load(bean.cover).into(image);
        return image;
    }
}
