package com.calrorel.gkdnavi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.calrorel.gkd.bean.AdvertisementInfoBean;
import com.calrorel.gkdnavi.WebviewActivity;

import java.util.List;

/**
 * The cloud's advertisement banner as pages: one cover image a page; a tap opens its link.
 */
public class ImagePageAdapter extends PagerAdapter {

    public final Context context;
    public final List<AdvertisementInfoBean> items;

    public ImagePageAdapter(Context context, List<AdvertisementInfoBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so a view matches only the object it was
        // returned as.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AdvertisementInfoBean bean = items.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The click listener reads the tapped ad back from this tag.
        image.setTag(bean);
        image.setOnClickListener(new AdvertisementClickListener(this));
        Glide.with(context).load(bean.cover).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView of instantiateItem.
        container.removeView((View) object);
    }

    /** Opens link in the in-app browser under title; an ad without a link does nothing. */
    public void gotoWeb(String link, String title) {
        if (TextUtils.isEmpty(link)) return;
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", link);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; Android refuses the start without it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
