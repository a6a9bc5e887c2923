/*
 * Pages through a fixed list of prepared views, adding a page's view to the container when it is
 * instantiated and removing it when it is destroyed.
 */
package net.fennora.sytaren.phone.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.fennora.sytaren.utils.L;

public class PhonePageAdapter extends PagerAdapter {
    public static final String TAG = "PhonePageAdapter";
    private List<View> views;


    public PhonePageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        L.i(TAG, "destroyItem=" + position);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        L.i(TAG, "instantiateItem=" + position);
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        container.addView(views.get(position), 0);
        return views.get(position);
    }
}
