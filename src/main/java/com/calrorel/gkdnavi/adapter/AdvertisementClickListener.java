/*
 * Click handler that reads an AdvertisementInfoBean from the clicked view's tag and passes its
 * link and title to the image page adapter's gotoWeb, ignoring views with any other tag.
 */
package com.calrorel.gkdnavi.adapter;

import android.view.View;

import com.calrorel.gkd.bean.AdvertisementInfoBean;

public final class AdvertisementClickListener implements View.OnClickListener {
    public final ImagePageAdapter adapter;

    public AdvertisementClickListener(ImagePageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof AdvertisementInfoBean)) return;
        adapter.gotoWeb(((AdvertisementInfoBean) tag).link, ((AdvertisementInfoBean) tag).title);
    }
}
