/*
 * Runnable that, when run, makes the nearby-city recommendation block and the nearby view of the
 * search activity's POI detail panel invisible; the city holder and list passed in are not read by
 * run.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;

import app.model.Holder;

import java.util.ArrayList;

public class HideNearbyCityTask implements Runnable {
    public final SearchActivity activity;
    public final Holder cityItem;

    @Override
    public void run() {
        activity.poiDetailHolder.ll_nearby_city_recommond.
                setVisibility(View.INVISIBLE);
        activity.poiDetailHolder.view_nearby.setVisibility(View.INVISIBLE);
    }

    public HideNearbyCityTask(SearchActivity activity, Holder cityItem, ArrayList arrayList) {
        this.activity = activity;
        this.cityItem = cityItem;
    }
}
