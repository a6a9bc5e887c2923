/*
 * Fills the picture and introduction rows of the search activity's POI detail panel. With a
 * non-empty picUrls, it loads the first URL with Glide, replaces activity.historyName with the
 * list and opens PicViewPagerActivity on tap; otherwise it hides the picture row. It always hides
 * the phone, opening-hours and price rows. It shows the introduction row, linked to
 * IntroductionActivity, only when introduce is non-empty, so that field must be set before run.
 */
package com.galrevan.ite.navi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class UpdateGaikuangTask implements Runnable {

    public final SearchActivity activity;
    public final ArrayList picUrls;
    /** The vendor's introduction of the place, or null. */
    public String introduce;

    public UpdateGaikuangTask(SearchActivity activity, ArrayList picUrls) {
        this.activity = activity;
        this.picUrls = picUrls;
    }

    @Override
    public void run() {
        // Elements are cast to String, so the list must hold URL strings.
        if (picUrls != null && picUrls.size() > 0) {
            // historyName is cleared and refilled, so it holds exactly this list afterwards.
            activity.historyName.clear();
            Glide.with(activity.getApplicationContext()).load((String) picUrls.get(0)).into(activity.poiDetailHolder.ivGaikuang);
            activity.historyName.addAll(picUrls);
            activity.poiDetailHolder.rlPicGaikuang.setVisibility(View.VISIBLE);
            activity.poiDetailHolder.ivGaikuang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // historyName is read when the tap happens, so later changes to that list
                    // reach the pager.
                    bundle.putStringArrayList("picList", activity.historyName);
                    activity.startPage(PicViewPagerActivity.class,bundle);
                }
            });
        }else {
            activity.poiDetailHolder.rlPicGaikuang.setVisibility(View.GONE);
        }
        // 拨打电话
        activity.poiDetailHolder.rlTel.setVisibility(View.GONE);
        activity.poiDetailHolder.rlRunningtime.setVisibility(View.GONE);
        activity.poiDetailHolder.rlPrice.setVisibility(View.GONE);
        // TextUtils.isEmpty treats both null and an empty string as no introduction.
        if (TextUtils.isEmpty(introduce)) {
            activity.poiDetailHolder.rlGaikuang.setVisibility(View.GONE);
        } else {
            // 概况: the introduction, in full on its own page
            activity.poiDetailHolder.tvGaikuang.setText(introduce);
            activity.poiDetailHolder.rlGaikuang.setVisibility(View.VISIBLE);
            activity.poiDetailHolder.rlGaikuang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The listener reads introduce when tapped, not when run executed.
                    bundle.putString("introduce", introduce);
                    activity.startPage(IntroductionActivity.class, bundle);
                }
            });
        }
    }

}
