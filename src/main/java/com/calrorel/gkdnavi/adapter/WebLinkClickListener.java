package com.calrorel.gkdnavi.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calrorel.gkd.bean.AdvertisementInfoBean;
import com.calrorel.gkdnavi.WebviewActivity;

/**
 * Opens WebviewActivity for an advertisement whose AdvertisementInfoBean sits in the clicked
 * view's tag, passing its title and link as the title and url extras.
 */
public final class WebLinkClickListener implements View.OnClickListener {

    public final ImageAdapter adapter;

    public WebLinkClickListener(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        // Any view whose tag is null or not an AdvertisementInfoBean is ignored.
        if (tag == null || !(tag instanceof AdvertisementInfoBean)) return;
        String link = ((AdvertisementInfoBean) tag).link;
        String title = ((AdvertisementInfoBean) tag).title;
        // A null or empty link does nothing, while a null or empty title is still passed on.
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(adapter.context, WebviewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", link);
            adapter.context.startActivity(intent);
        }
    }
}
