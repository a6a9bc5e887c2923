/*
 * Camera listener for the search activity's map that acts only while the static search type is 2.
 * During a camera move it cancels pending handler message 10, hides the logo and scale view, and
 * refreshes the scale from the map. When the move finishes with the scroll panel closed, it
 * schedules message 10 again.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.galrevan.ite.navi.view.ScrollLayout;

public class MapCameraListener implements AMap.OnCameraChangeListener {
    public final SearchActivity activity;

    public MapCameraListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (SearchActivity.searchType == 2) {
            activity.handler.removeMessages(10);
            // The scale view is hidden only together with a visible logo, so later change events
            // in the same move skip the hiding and just refresh the scale.
            if (activity.poiDetailHolder.iv_logo.getVisibility() == View.VISIBLE) {
                activity.poiDetailHolder.iv_logo.setVisibility(View.INVISIBLE);
                activity.poiDetailHolder.map_scale_view.setVisibility(View.INVISIBLE);
            }
            activity.poiDetailHolder.map_scale_view.updateScale(activity.aMap);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (SearchActivity.searchType == 2) {
            if (activity.scrollStatus == ScrollLayout.ScrollState.CLOSED) {
                // Every camera change removes message 10, so it is delivered only after the map
                // has stayed still for the full 2000 ms with the panel closed.
                activity.handler.sendEmptyMessageDelayed(10, 2000);
            }
        }
    }
}
